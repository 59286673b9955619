package org.cyberix.softwlc.ott.jerry.proto;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.protobuf.ByteString;
import com.google.protobuf.Timestamp;

import io.grpc.InsecureServerCredentials;
import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;
import io.grpc.Server;
import io.grpc.ServerServiceDefinition;
import io.grpc.okhttp.OkHttpServerBuilder;
import io.grpc.stub.ServerCalls;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class JerryGrpcTest {

    @Test
    void listAndReadThroughBlockingStub() throws Exception {
        ServerServiceDefinition service = ServerServiceDefinition.builder(JerryGrpc.SERVICE_NAME)
                .addMethod(JerryGrpc.LIST, ServerCalls.asyncUnaryCall((Query q, io.grpc.stub.StreamObserver<Files> obs) -> {
                    Files.Builder b = Files.newBuilder().setTotal(7);
                    b.addFile(File.newBuilder().setId("id-" + q.getOffset()).setName(q.getFilterList().get(0).getValue())
                            .setContent(File.Content.JSON).setLength(12).setUploadDate(Timestamp.newBuilder().setSeconds(99).build())
                            .build());
                    obs.onNext(b.build());
                    obs.onCompleted();
                }))
                .addMethod(JerryGrpc.READ, ServerCalls.asyncUnaryCall((Id id, io.grpc.stub.StreamObserver<Config> obs) -> {
                    obs.onNext(Config.newBuilder().setFile(File.newBuilder().setId(id.getId()))
                            .setValue(ByteString.copyFromUtf8("cfg of " + id.getId())).build());
                    obs.onCompleted();
                }))
                .build();
        Server server = OkHttpServerBuilder.forPort(0, InsecureServerCredentials.create()).addService(service).build().start();
        ManagedChannel channel = ManagedChannelBuilder.forTarget("127.0.0.1:" + server.getPort()).usePlaintext().build();
        try {
            JerryGrpc.JerryBlockingStub stub = JerryGrpc.newBlockingStub(channel);
            Files files = stub.list(Query.newBuilder().setLimit(10).setOffset(3)
                    .addFilter(Filter.newBuilder().setParam("name").setValue("ott1")).build());
            assertEquals(7, files.getTotal());
            File f = files.getFileList().get(0);
            assertEquals("id-3", f.getId());
            assertEquals("ott1", f.getName());
            assertEquals(File.Content.JSON, f.getContent());
            assertEquals(12, f.getLength());
            assertEquals(99, f.getUploadDate().getSeconds());

            Config config = stub.read(Id.newBuilder().setId("42").build());
            assertEquals("42", config.getFile().getId());
            assertEquals("cfg of 42", new String(config.getValue().toByteArray(), StandardCharsets.UTF_8));
        } finally {
            channel.shutdownNow().awaitTermination(5, TimeUnit.SECONDS);
            server.shutdownNow().awaitTermination(5, TimeUnit.SECONDS);
        }
    }
}
