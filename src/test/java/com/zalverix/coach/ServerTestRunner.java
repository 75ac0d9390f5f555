package com.zalverix.coach;

import coach.stub.server.CoachServer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Starts the server replacement before any application is made, points the app at it through
 * coach.server, and keeps the server's classes outside the sandboxes so that every test sees one
 * server.
 */
public class ServerTestRunner extends RobolectricTestRunner {

	public ServerTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		System.setProperty("coach.server", CoachServer.shared().baseUrl());
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("coach.stub.server").build();
	}
}
