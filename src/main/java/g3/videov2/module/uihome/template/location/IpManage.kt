package g3.videov2.module.uihome.template.location

import com.google.gson.JsonParser
import g3.videov2.module.uihome.R
import g3.videov2.module.uihome.utils.BaseRx
import g3.videov2.module.uihome.utils.MyApp
import java.net.URL

/**
 * The device's country (ISO code such as "VN") from the IP lookup service, a string resource.
 * Exactly one of the callbacks runs, on the main thread.
 */
class IpManage {
    fun getLocationIp(onSuccess: (String) -> Unit, onFailure: () -> Unit) {
        BaseRx().observableCreate<String>({
            val text = URL(MyApp.appContext!!.getString(R.string.ui_template_ip_url)).readText()
            it.onNext(JsonParser.parseString(text).asJsonObject.get("countryCode").asString)
        }, onSuccess, { onFailure() })
    }
}
