/*
 * Retrofit description of the shop endpoints: form-encoded sign-in, sign-out, account deletion and
 * product lookup, each answered as an RxJava Observable.
 */
package com.dalvitro.data.net

import com.chquedoll.domain.entity.LoginEntity
import com.chquedoll.domain.entity.ProductEntity
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface Api {
    @FormUrlEncoded
    @POST("login")
    fun login(@Field("email") email: String, @Field("password") password: String): Observable<LoginEntity>

    /**
     * Sign-out and deletion send no body, so the account is identified only by the headers the
     * interceptor adds.
     */
    @POST("logout")
    fun loginOut(): Observable<Any?>

    @POST("user/delete")
    fun deleteUser(): Observable<Any?>

    @GET("product/{id}")
    fun product(@Path("id") id: String): Observable<ProductEntity>
}
