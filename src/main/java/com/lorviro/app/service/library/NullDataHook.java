package com.lorviro.app.service.library;

/**
 * Data hook of a call that keeps no hook data; only used as the type argument of Servicable.
 */
public class NullDataHook {
}
