/*
 * The mail setting request body: an on/off flag plus time and city strings, sent by saveMail.
 */
package com.evvito.lianlian.data

data class MailSettingBody(val enabled: Boolean, val time: String, val city: String)
