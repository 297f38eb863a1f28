/*
 * Holds one feedback entry, which Gson serializes as the data field of FeedbackRequest.
 */
package com.jy.gogogo.feedback

data class Feedback(
        val phone: String,
        val message: String,
        val firstSuggest: String = "我有建议",
        val secondSuggest: String = ""
)
