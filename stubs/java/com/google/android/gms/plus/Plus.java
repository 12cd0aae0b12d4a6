// Stand-in for the Google+ API, gone from Play services: its client never connects, so there is no person or account to read.
package com.google.android.gms.plus;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {

	public static final Api<PlusOptions> API = new Api<PlusOptions>("Plus.API",
			new Api.AbstractClientBuilder<GmsClient<IInterface>, PlusOptions>() {
				@Override
				public GmsClient<IInterface> buildClient(Context context, Looper looper, ClientSettings settings,
						PlusOptions options, GoogleApiClient.ConnectionCallbacks callbacks,
						GoogleApiClient.OnConnectionFailedListener listener) {
					return new GmsClient<IInterface>(context, looper, 0, settings, callbacks, listener) {
						// No service answers this action, so a connection never completes.
						@Override
						protected String getStartServiceAction() {
							return "com.google.android.gms.plus.UNAVAILABLE";
						}

						@Override
						protected String getServiceDescriptor() {
							return "com.google.android.gms.plus.UNAVAILABLE";
						}

						@Override
						protected IInterface createServiceInterface(IBinder binder) {
							return null;
						}
					};
				}
			}, new Api.ClientKey<GmsClient<IInterface>>());

	public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");

	public static final People PeopleApi = new People();

	public static final Account AccountApi = new Account();

	public static final class People {
		/** The signed-in person; null, as no client connects. */
		public Person getCurrentPerson(GoogleApiClient client) {
			return null;
		}
	}

	public static final class Account {
		/** The signed-in account name; null, as no client connects. */
		public String getAccountName(GoogleApiClient client) {
			return null;
		}
	}

	public static final class PlusOptions implements Api.ApiOptions.HasOptions {

		public static Builder builder() {
			return new Builder();
		}

		public static final class Builder {
			public PlusOptions build() {
				return new PlusOptions();
			}
		}
	}
}
