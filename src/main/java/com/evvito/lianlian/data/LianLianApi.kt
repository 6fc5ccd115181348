/*
 * Declares the backend endpoints as suspend Retrofit calls, each choosing a server action through
 * the action query parameter on index.php under the base URL. Every call returns an ApiResponse
 * envelope, so callers check ok before reading data; endpoints with no payload declare Void.
 * Request bodies become JSON through the client's Gson converter, and the Authorization header is
 * added by ApiClient's interceptor, not here.
 */
package com.evvito.lianlian.data

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface LianLianApi {

    // ---- 版本 ----
    @GET("index.php?action=version")
    suspend fun version(): ApiResponse<VersionData>

    // ---- 认证 ----
    @POST("index.php?action=register")
    suspend fun register(@Body body: RegisterBody): ApiResponse<AuthData>

    /**
     * The AuthData returned here carries the token that ApiClient's interceptor sends as a bearer
     * header once TokenHolder holds it.
     */
    @POST("index.php?action=login")
    suspend fun login(@Body body: LoginBody): ApiResponse<AuthData>

    // ---- 用户 ----
    @GET("index.php?action=overview")
    suspend fun overview(): ApiResponse<OverviewData>

    @POST("index.php?action=nickname_save")
    suspend fun saveNickname(@Body body: NicknameBody): ApiResponse<Void>

    @POST("index.php?action=startdate_save")
    suspend fun saveStartDate(@Body body: StartDateBody): ApiResponse<Void>

    @POST("index.php?action=partner_save")
    suspend fun savePartner(@Body body: PartnerBody): ApiResponse<Void>

    @POST("index.php?action=bind")
    suspend fun bind(@Body body: BindBody): ApiResponse<Void>

    // ---- 卡密激活 ----
    @POST("index.php?action=activate_card")
    suspend fun activateCard(@Body body: CardBody): ApiResponse<CardActivateData>

    // ---- 纪念日 ----
    @GET("index.php?action=anniversaries")
    suspend fun anniversaries(): ApiResponse<List<AnniversaryItem>>

    /**
     * This sends the whole AnniversaryItem as JSON and gets an AnniversaryItem back in data.
     */
    @POST("index.php?action=anniversary_save")
    suspend fun saveAnniversary(@Body body: AnniversaryItem): ApiResponse<AnniversaryItem>

    /**
     * It uses HTTP DELETE, and Retrofit appends the id after the existing action, giving for
     * example index.php?action=anniversary_delete&id=5.
     */
    @DELETE("index.php?action=anniversary_delete")
    suspend fun deleteAnniversary(@Query("id") id: Long): ApiResponse<Void>

    // ---- 邮件 ----
    @POST("index.php?action=mail_save")
    suspend fun saveMail(@Body body: MailSettingBody): ApiResponse<Void>

    // ---- 管理员 ----
    @GET("index.php?action=admin_overview")
    suspend fun adminOverview(): ApiResponse<AdminOverviewData>

    @GET("index.php?action=admin_users")
    suspend fun adminUsers(): ApiResponse<List<AdminUserItem>>

    @GET("index.php?action=admin_quotes")
    suspend fun adminQuotes(): ApiResponse<List<AdminQuoteItem>>

    @POST("index.php?action=admin_quote_add")
    suspend fun adminAddQuote(@Body body: QuoteAddBody): ApiResponse<Void>

    /**
     * Unlike the anniversary delete, this removal goes through GET with the id passed as a query
     * parameter.
     */
    @GET("index.php?action=admin_quote_delete")
    suspend fun adminDeleteQuote(@Query("id") id: Long): ApiResponse<Void>

    @GET("index.php?action=admin_cards")
    suspend fun adminCards(): ApiResponse<List<AdminCardItem>>

    /**
     * Unlike the other admin writes, this returns a list of card items in data instead of Void.
     */
    @POST("index.php?action=admin_card_add")
    suspend fun adminAddCards(@Body body: CardAddBody): ApiResponse<List<AdminCardItem>>
}
