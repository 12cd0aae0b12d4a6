package com.lorviro.app.model.login;

/**
 * A registration answers with the same tokens as a login.
 */
public class RegistrationResponse extends LoginData {
}
