/*
 * Declares the HTTP endpoints of the WIDS MAC-list service as a Retrofit interface. Each method
 * returns an unexecuted Call. MacWidsApiImpl builds the working client from this interface, with
 * Gson adapters that map WidsMacList and TableMacListModel to and from JSON.
 */
package org.cyberix.ems.web.server.module.wireless.common.wids.rest;

import okhttp3.ResponseBody;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.wireless.common.defense.model.WidsMacList;
import org.cyberix.ems.web.server.module.wireless.common.wids.rest.model.TableMacListModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface MacWidsApi {

    @POST("/mac/")
    Call<ResponseBody> createMac(@Body WidsMacList model) throws CyberixException;

    @PUT("/mac/")
    Call<ResponseBody> updateMac(@Body WidsMacList model) throws CyberixException;

    /**
     * The list to delete is chosen by the name query parameter, not by a request body.
     */
    @DELETE("/mac/")
    Call<ResponseBody> deleteMac(@Query("name") String name) throws CyberixException;

    @GET("/mac/")
    Call<WidsMacList> getMacList(@Query("name") String listName) throws CyberixException;

    /**
     * Same path as the lookup by name, but the paging parameters select a TableMacListModel
     * holding one page of lists and a total.
     */
    @GET("/mac/")
    Call<TableMacListModel> getMacList(@Query("limit") int limit,
                                       @Query("offset") int offset) throws CyberixException;

    @GET("/mac/names")
    Call<String[]> getListNames() throws CyberixException;
}
