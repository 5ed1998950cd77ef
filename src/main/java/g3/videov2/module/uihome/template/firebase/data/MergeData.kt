package g3.videov2.module.uihome.template.firebase.data

import g3.videov2.module.uihome.template.firebase.FirebaseData
import g3.videov2.module.uihome.template.firebase.entities.TemplateData

/**
 * Pulls the catalogue for the template tab. The folder titles follow the catalogue's folder
 * list, which the caller has already put in the device country's order.
 */
class MergeData {
    var firebaseData: FirebaseData? = FirebaseData()

    fun pullData(callback: (TemplateData) -> Unit) {
        firebaseData?.readData(onSuccess = callback, onFailure = {})
    }

    fun getListCate(countryCode: String): List<String>? =
        firebaseData?.templateData?.database?.map { it.nameFolder.toString() }
}
