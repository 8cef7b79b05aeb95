/*
 * Starts a DelayDeployer with the bundle name read from a framework property and the bundle
 * context; stopping does nothing.
 */
package com.vmware.tools;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public final class DelayDeployerActivator implements BundleActivator {
  @Override
  public void start(BundleContext context) throws Exception {
    new DelayDeployer(context.getProperty("com.vmware.tools.delaydeployer.waitingBundleName"), context);
  }

  @Override
  public void stop(BundleContext context) {
  }
}
