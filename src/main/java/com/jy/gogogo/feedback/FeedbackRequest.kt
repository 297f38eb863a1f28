/*
 * Wraps one Feedback so its JSON carries it under a data key.
 */
package com.jy.gogogo.feedback

data class FeedbackRequest(
        val data: Feedback
)
