/*
 * Blocks its constructor's thread until a bundle with the given symbolic name is active, found
 * either by an initial scan or by a later STARTED event; both paths clear the shared volatile
 * _waiting flag that the sleep loop polls.
 */
package com.vmware.tools;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.BundleListener;

public final class DelayDeployer implements BundleListener {
  private static final Log _logger = LogFactory.getLog(DelayDeployer.class);
  private static final int INTERVAL = 1000; // ms

  /**
   * Volatile so the listener thread's write stops the constructor's loop.
   */
  private volatile boolean _waiting = true;
  private volatile String _waitingBundleName;

  public DelayDeployer(String waitingBundleName, BundleContext context)
    throws InterruptedException {
    if (waitingBundleName == null || waitingBundleName.length() == 0) {
      _logger.error("waitingBundleName parameter cannot be empty");
      // An empty or null name returns without registering or blocking.
      return;
    }
    _waitingBundleName = waitingBundleName;
    // Registered before the scan, so a start in between is not missed.
    context.addBundleListener(this);
    for (Bundle bundle : context.getBundles()) {
      if (bundle.getState() == Bundle.ACTIVE && waitingBundleName.equals(bundle.getSymbolicName())) {
        _waiting = false;
      }
    }
    // block the startup in a basic way
    int count = 0;
    while (_waiting) {
      Thread.sleep(INTERVAL);
      // Counts from zero, so it logs on passes 1, 11, 21, about every ten seconds.
      if (count++ % 10 == 0) {
        _logger.info("initialArtifact com.vmware.tools.delaydeployer is waiting for " + _waitingBundleName);
      }
    }
    context.removeBundleListener(this);
  }

  @Override
  public void bundleChanged(BundleEvent event) {
    Bundle bundle = event.getBundle();
    if (bundle == null) {
      return;
    }
    if (event.getType() == BundleEvent.STARTED && _waitingBundleName.equals(bundle.getSymbolicName())) {
      _waiting = false;
    }
  }
}
