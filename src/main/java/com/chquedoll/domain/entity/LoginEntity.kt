/*
 * Holds what a successful sign-in returns: the customer, the config info and the access token.
 */
package com.chquedoll.domain.entity

class LoginEntity(val customer: Session.Customer, val configInfo: Session.ConfigInfo, val accessToken: String)
