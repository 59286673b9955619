// Stand-in for the maker's generated gRPC classes of the OTT "jerry" service (written by hand, no protoc), not served by any registry.
package org.cyberix.softwlc.ott.jerry.proto;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.MethodDescriptor;
import io.grpc.stub.AbstractBlockingStub;
import io.grpc.stub.ClientCalls;

/**
 * service Jerry { rpc List(Query) returns (Files); rpc Read(Id) returns (Config); rpc Create(Config) returns (Id);
 * rpc Update(UpdateRequest) returns (UpdateResult); rpc Delete(Id) returns (DeleteResult); }
 */
public final class JerryGrpc {
    public static final String SERVICE_NAME = "jerry.Jerry";

    /**
     * The descriptors are public constants here, whereas grpc-java service classes expose them
     * through static getListMethod()-style accessors and also offer async and future stubs and an
     * ImplBase for servers, none of which exist here.
     */
    public static final MethodDescriptor<Query, Files> LIST =
            unary("List", JerryMessage.marshaller(Query::parseFrom), JerryMessage.marshaller(Files::parseFrom));
    public static final MethodDescriptor<Id, Config> READ =
            unary("Read", JerryMessage.marshaller(Id::parseFrom), JerryMessage.marshaller(Config::parseFrom));
    public static final MethodDescriptor<Config, Id> CREATE =
            unary("Create", JerryMessage.marshaller(Config::parseFrom), JerryMessage.marshaller(Id::parseFrom));
    public static final MethodDescriptor<UpdateRequest, UpdateResult> UPDATE =
            unary("Update", JerryMessage.marshaller(UpdateRequest::parseFrom), JerryMessage.marshaller(UpdateResult::parseFrom));
    public static final MethodDescriptor<Id, DeleteResult> DELETE =
            unary("Delete", JerryMessage.marshaller(Id::parseFrom), JerryMessage.marshaller(DeleteResult::parseFrom));

    private JerryGrpc() {
    }

    private static <Q, R> MethodDescriptor<Q, R> unary(String name, MethodDescriptor.Marshaller<Q> req,
                                                        MethodDescriptor.Marshaller<R> resp) {
        return MethodDescriptor.<Q, R>newBuilder()
                .setType(MethodDescriptor.MethodType.UNARY)
                .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, name))
                .setRequestMarshaller(req)
                .setResponseMarshaller(resp)
                .build();
    }

    public static JerryBlockingStub newBlockingStub(Channel channel) {
        return new JerryBlockingStub(channel, CallOptions.DEFAULT);
    }

    /** Blocking client of the jerry service. */
    public static final class JerryBlockingStub extends AbstractBlockingStub<JerryBlockingStub> {
        private JerryBlockingStub(Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }

        @Override
        protected JerryBlockingStub build(Channel channel, CallOptions callOptions) {
            return new JerryBlockingStub(channel, callOptions);
        }

        public Files list(Query request) {
            return ClientCalls.blockingUnaryCall(getChannel(), LIST, getCallOptions(), request);
        }

        public Config read(Id request) {
            return ClientCalls.blockingUnaryCall(getChannel(), READ, getCallOptions(), request);
        }

        public Id create(Config request) {
            return ClientCalls.blockingUnaryCall(getChannel(), CREATE, getCallOptions(), request);
        }

        public UpdateResult update(UpdateRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), UPDATE, getCallOptions(), request);
        }

        public DeleteResult delete(Id request) {
            return ClientCalls.blockingUnaryCall(getChannel(), DELETE, getCallOptions(), request);
        }
    }
}
