/*
 * Declares the backend's HTTP endpoints for Retrofit, with paths relative to baseUrl(). Calls with
 * a response body return an RxJava Single of the decoded model, and the others return a
 * Completable that only signals success or failure. Endpoints marked FormUrlEncoded send their
 * arguments as form fields. updateFoundLocations and verifyPurchase send an object as the request
 * body instead. Nothing is sent until the returned Single or Completable is subscribed.
 */
package io.zaltalia.rdr2map.backend.api

import io.reactivex.Completable
import io.reactivex.Single
import io.zaltalia.rdr2map.AppConfig
import io.zaltalia.rdr2map.backend.request.VerifyPurchaseRequestBody
import io.zaltalia.rdr2map.model.GameData
import io.zaltalia.rdr2map.model.Location
import io.zaltalia.rdr2map.model.Note
import io.zaltalia.rdr2map.model.TagFilters
import io.zaltalia.rdr2map.model.User
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface Api {

    /**
     * Loads every map of the game in one response.
     */
    @GET("game-data")
    fun getGameData(): Single<GameData>

    /**
     * Credentials go as form fields, not in the URL; the returned User carries the auth token for
     * later calls.
     */
    @FormUrlEncoded
    @POST("login")
    fun login(@Field("email") email: String, @Field("password") password: String): Single<User>

    @FormUrlEncoded
    @POST("register")
    fun register(@Field("username") username: String, @Field("email") email: String,
                 @Field("password") password: String, @Field("platform") platform: String): Single<User>

    /**
     * The user of the auth token that AuthHeaderInterceptor sends.
     */
    @GET("user")
    fun getUser(): Single<User>

    /**
     * Answers HTTP 404 when no location matches.
     */
    @GET("search")
    fun search(@Query("q") query: String): Single<List<Location>>

    /**
     * Retrofit leaves a null field out of the form, so a note without colour is posted with no
     * color key at all.
     */
    @FormUrlEncoded
    @POST("notes")
    fun addNote(@Field("title") title: String, @Field("description") description: String,
                @Field("color") color: String?, @Field("latitude") latitude: Double,
                @Field("longitude") longitude: Double, @Field("map_id") mapId: Int): Single<Note>

    /**
     * Unlike addNote this sends no map_id, and a null token is left out of the form in the same
     * way.
     */
    @FormUrlEncoded
    @PUT("notes/{id}")
    fun updateNote(@Path("id") id: String, @Field("title") title: String, @Field("description") description: String,
                   @Field("color") color: String?, @Field("latitude") latitude: Double,
                   @Field("longitude") longitude: Double, @Field("token") token: String?): Single<Note>

    /**
     * Only the status matters; the note id travels in the path.
     */
    @DELETE("notes/{id}")
    fun deleteNote(@Path("id") id: String): Completable

    /**
     * Replaces the found locations of the current map with the given ids.
     */
    @PUT("locations/found")
    fun updateFoundLocations(@Body body: UpdateFoundLocationsBody): Completable

    /**
     * Unmarks the found locations of a map, narrowed by category and/or tag when given.
     */
    @FormUrlEncoded
    @POST("locations/reset")
    fun resetLocations(@Field("map_id") mapId: Int, @Field("category_id") categoryId: Int?,
                       @Field("tag") tag: String?): Completable

    /**
     * Returned as TagFilters, not as a list of locations.
     */
    @GET("cycles")
    fun getNazarCycles(): Single<TagFilters>

    /**
     * The body is serialised to JSON by the converter Retrofit is built with.
     */
    @POST("purchases/verify")
    fun verifyPurchase(@Body body: VerifyPurchaseRequestBody): Completable

    companion object {
        /**
         * Retrofit needs the base url to end with a slash.
         */
        fun baseUrl(): String = AppConfig.settings.baseUrl.trimEnd('/') + "/"
    }
}
