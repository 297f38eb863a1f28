/*
 * Declares a Retrofit service in which every call is a form-encoded POST under /shApi. Each call
 * sends a caller-built string map as the form fields and returns an RxJava Observable, which is
 * only sent when subscribed. Responses come wrapped in DataResponse. Most are further wrapped in
 * DataBaseResponse around a model or list, while the SMS-code and feedback calls carry a bare
 * String.
 */
package com.jy.gogogo.net

import com.jy.gogogo.login.LoginResponse
import com.jy.gogogo.main.OilListResponse
import com.jy.gogogo.main.response.GasDetailResponse
import com.jy.gogogo.main.response.OilHistoryResponse
import com.jy.gogogo.main.response.PartResponse
import com.jy.gogogo.main.response.VersionResponse
import com.jy.gogogo.splash.SplashModel
import com.jy.gogogo.vio.VioHistoryResponse

import io.reactivex.Observable

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ApiService {

    @POST("/shApi/rpcUser/queryVio")
    @FormUrlEncoded
    fun queryVio(@FieldMap map: HashMap<String, String>): Observable<DataResponse<DataBaseResponse<List<VioHistoryResponse>>>>

    //短信
    @POST("/shApi/rpcUser/getSmsCode")
    @FormUrlEncoded
    fun rpcUserGetSmsCode(@FieldMap map: HashMap<String, String>): Observable<DataResponse<String>>

    @POST("/shApi/rpcUser/queryThreePart")
    @FormUrlEncoded
    fun partList(@FieldMap map: HashMap<String, String>): Observable<DataResponse<DataBaseResponse<List<PartResponse>>>>

    @POST("/shApi/rpcUser/login")
    @FormUrlEncoded
    fun login(@FieldMap map: HashMap<String, String>): Observable<DataResponse<DataBaseResponse<LoginResponse>>>

    @POST("/shApi/rpcOil/queryOilPage")
    @FormUrlEncoded
    fun oilList(@FieldMap map: HashMap<String, String>): Observable<DataResponse<DataBaseResponse<List<OilListResponse>>>>//油站列表

    /**
     * This call posts to queryOpenOilPage, which is a different path from oilList's queryOilPage.
     */
    @POST("/shApi/rpcOil/queryOpenOilPage")
    @FormUrlEncoded
    fun oilHistory(@FieldMap map: HashMap<String, String>): Observable<DataResponse<DataBaseResponse<List<OilHistoryResponse>>>>//加油历史数据

    @POST("/shApi/rpcOil/queryOilDetail")
    @FormUrlEncoded
    fun oilDetail(@FieldMap map: HashMap<String, String>): Observable<DataResponse<DataBaseResponse<GasDetailResponse>>>//油站详情数据

    @POST("/shApi/rpcUser/suggest")
    @FormUrlEncoded
    fun feedback(@FieldMap map: HashMap<String, String>): Observable<DataResponse<String>>//意见反馈

    @POST("/shApi/rpcUser/activeCard")
    @FormUrlEncoded
    fun activeCard(@FieldMap map: HashMap<String, String>): Observable<DataResponse<DataBaseResponse<LoginResponse>>>

    /**
     * The VersionResponse flags for a new or forced update arrive as Strings, not Booleans.
     */
    @POST("/shApi/rpcUser/checkVersion")
    @FormUrlEncoded
    fun updateVersion(@FieldMap map: HashMap<String, String>): Observable<DataResponse<DataBaseResponse<VersionResponse>>>

    @POST("/shApi/rpcUser/getOpenUrl")
    @FormUrlEncoded
    fun splash(@FieldMap map: HashMap<String, String>): Observable<DataResponse<DataBaseResponse<SplashModel>>>

    /**
     * This call reads getNewUserInfo and returns the same LoginResponse model as login and
     * activeCard.
     */
    @POST("/shApi/rpcUser/getNewUserInfo")
    @FormUrlEncoded
    fun checkUserBalance(@FieldMap map: HashMap<String, String>): Observable<DataResponse<DataBaseResponse<LoginResponse>>>
}
