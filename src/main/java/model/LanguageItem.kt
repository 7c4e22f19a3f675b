package model

/**
 * One row of the language list. code is the BCP 47 tag applied as the app locale; type follows
 * isSelected, so a selected row gets the selected layout.
 */
sealed class LanguageItem(val code: String, val title: String) {
    var isSelected: Boolean = false

    val type: Type
        get() = if (isSelected) Type.Selected else Type.Normal

    enum class Type(val id: Int) {
        Normal(0),
        Selected(1)
    }

    object Language01 : LanguageItem("en", "English")
    object Language02 : LanguageItem("hi", "Hindi (हिन्दी)")
    object Language03 : LanguageItem("ur", "Urdu (اردو)")
    object Language04 : LanguageItem("ar", "Arabic (العربية)")
    object Language05 : LanguageItem("bn", "Bengali (বাংলা)")
    object Language06 : LanguageItem("es", "Spanish (Español)")
    object Language07 : LanguageItem("pt-BR", "Portuguese (Português)")
    object Language08 : LanguageItem("fr", "French (Français)")
    object Language09 : LanguageItem("de", "German (Deutsch)")
    object Language10 : LanguageItem("it", "Italian (Italiano)")
    object Language11 : LanguageItem("ru", "Russian (Русский)")
    object Language12 : LanguageItem("tr", "Turkish (Türkçe)")
    object Language13 : LanguageItem("id", "Indonesian (Bahasa Indonesia)")
    object Language14 : LanguageItem("ms", "Malay (Bahasa Melayu)")
    object Language15 : LanguageItem("vi", "Vietnamese (Tiếng Việt)")
    object Language16 : LanguageItem("th", "Thai (ไทย)")
    object Language17 : LanguageItem("fil", "Filipino")
    object Language18 : LanguageItem("ja", "Japanese (日本語)")
    object Language19 : LanguageItem("ko", "Korean (한국어)")
    object Language20 : LanguageItem("zh-CN", "Chinese, Simplified (简体中文)")
    object Language21 : LanguageItem("fa", "Persian (فارسی)")
    object Language22 : LanguageItem("pl", "Polish (Polski)")
    object Language23 : LanguageItem("nl", "Dutch (Nederlands)")
    object Language24 : LanguageItem("uk", "Ukrainian (Українська)")
}
