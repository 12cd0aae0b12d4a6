/*
 * Builds a single form-encoded POST whose only field is the email given at construction; nothing
 * is parsed, so the listener judges the outcome from the raw response.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;

/**
 * Asks for a password reset mail to an email address; success is a valid response.
 */
public class PostForgotPasswordApiCall extends Servicable<NullDataHook> {
	public PostForgotPasswordApiCall(String email) {
		setUrl("https://marketdata.example/?module=jsonMyBarchart&page=forgotPassword");
		addParams("email", email);
		setRequestType(Request.RequestType.POST);
		setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}
}
