package g3.videov2.module.uihome.entities

class TopAppDataModel(
    var topAppName: String = "",
    var topAppPackageName: String = "",
    var topAppIcon: String = ""
)

/**
 * The top-app JSON as served: {"listApp": [{topAppName, topAppPackageName, topAppIcon}, ...]}.
 */
class TopAppResponseModel(var listApp: ArrayList<TopAppDataModel>? = null)
