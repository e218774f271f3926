package api

import cc.g_2
import cg.d_2
import cg.x_2
import eg.a_2
import eg.f_2
import eg.l_2
import eg.o_2
import eg.q_2
import eg.y_2
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Each method takes its target URL as a parameter rather than a fixed path.
 */
interface ApiService {


    @f_2
    fun getRaw(@y_2 url: String): g_2<x_2<String>>

    @l_2
    @o_2
    fun uploadAttachment(@y_2 url: String, @q_2 file: MultipartBody.Part): d_2<String>

    @o_2
    fun postText(@y_2 url: String): g_2<String>

    @o_2
    fun postResponse(@y_2 url: String): g_2<x_2<String>>

    @o_2
    fun uploadBody( @y_2 url: String, @a_2 requestBody: RequestBody):d_2<String>


}
