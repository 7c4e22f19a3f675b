package ads

/**
 * Consent form settings; the two debug fields only take effect on the listed test devices.
 */
data class RequestConsentConfig(
    val isShowConsentForm: Boolean,
    val isDebugGeographyEea: Boolean,
    val testDeviceIds: List<String>
)
