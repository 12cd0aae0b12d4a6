package com.lorviro.app.model.login;

/**
 * The answer to BarchartAuthApi.getLinkedInAccessToken, which nothing calls; no field is read.
 */
public class LinkedInAuthResponse {
}
