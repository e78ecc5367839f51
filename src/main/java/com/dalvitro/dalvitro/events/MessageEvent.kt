/*
 * Carries one text message as an event.
 */
package com.dalvitro.dalvitro.events

class MessageEvent(val message: String)
