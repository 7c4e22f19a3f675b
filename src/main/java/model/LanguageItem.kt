/*
 * Fixed catalogue of language rows as singleton objects, each with a locale code and a display
 * title, plus a mutable selection flag that decides the row's Type.
 */
package model

/**
 * One row of the language list. code is the BCP 47 tag applied as the app locale; type follows
 * isSelected, so a selected row gets the selected layout.
 */
sealed class LanguageItem(val code: String, val title: String) {
    /**
     * Each row is an object, so this flag lives on a shared singleton. Setting it shows everywhere
     * that object is used, and selecting one row leaves the others selected until they are
     * cleared.
     */
    var isSelected: Boolean = false

    val type: Type
        get() = if (isSelected) Type.Selected else Type.Normal

    /**
     * id gives each Type a fixed Int: Normal is 0 and Selected is 1.
     */
    enum class Type(val id: Int) {
        Normal(0),
        Selected(1)
    }

    object English : LanguageItem("en", "English")
    object Hindi : LanguageItem("hi", "Hindi (हिन्दी)")
    object Urdu : LanguageItem("ur", "Urdu (اردو)")
    object Arabic : LanguageItem("ar", "Arabic (العربية)")
    object Bengali : LanguageItem("bn", "Bengali (বাংলা)")
    object Spanish : LanguageItem("es", "Spanish (Español)")
    /**
     * Portuguese and Chinese carry a region in their codes, pt-BR and zh-CN; all the others are
     * bare language codes.
     */
    object Portuguese : LanguageItem("pt-BR", "Portuguese (Português)")
    object French : LanguageItem("fr", "French (Français)")
    object German : LanguageItem("de", "German (Deutsch)")
    object Italian : LanguageItem("it", "Italian (Italiano)")
    object Russian : LanguageItem("ru", "Russian (Русский)")
    object Turkish : LanguageItem("tr", "Turkish (Türkçe)")
    object Indonesian : LanguageItem("id", "Indonesian (Bahasa Indonesia)")
    object Malay : LanguageItem("ms", "Malay (Bahasa Melayu)")
    object Vietnamese : LanguageItem("vi", "Vietnamese (Tiếng Việt)")
    object Thai : LanguageItem("th", "Thai (ไทย)")
    object Filipino : LanguageItem("fil", "Filipino")
    object Japanese : LanguageItem("ja", "Japanese (日本語)")
    object Korean : LanguageItem("ko", "Korean (한국어)")
    object ChineseSimplified : LanguageItem("zh-CN", "Chinese, Simplified (简体中文)")
    object Persian : LanguageItem("fa", "Persian (فارسی)")
    object Polish : LanguageItem("pl", "Polish (Polski)")
    object Dutch : LanguageItem("nl", "Dutch (Nederlands)")
    object Ukrainian : LanguageItem("uk", "Ukrainian (Українська)")
}
