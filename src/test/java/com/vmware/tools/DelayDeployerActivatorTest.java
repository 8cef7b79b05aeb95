/*
 * Tests start an embedded Felix framework and check that activation blocks until the named bundle
 * starts, ignoring other bundles; null or empty names must return at once.
 */
package com.vmware.tools;

import static org.junit.Assert.assertFalse;

import java.util.Map;
import java.util.concurrent.FutureTask;
import org.apache.commons.logging.LogFactory;
import org.apache.felix.framework.Felix;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public final class DelayDeployerActivatorTest {
  @Test(timeout = 9000)
  public void waitsForTheNamedBundle() throws Exception {
    Felix felix = new Felix(Map.of("org.osgi.framework.storage.clean", "onFirstInit",
        "com.vmware.tools.delaydeployer.waitingBundleName", "org.apache.commons.logging"));
    felix.start();
    BundleContext context = felix.getBundleContext();
    // Installed but not started, so the activator must keep waiting.
    Bundle named = context.installBundle(LogFactory.class.getProtectionDomain().getCodeSource().getLocation().toString());
    FutureTask<?> started = new FutureTask<>(() -> {
      new DelayDeployerActivator().start(context);
      return null;
    });
    new Thread(started).start();
    // Gives the thread time to begin waiting.
    Thread.sleep(500);
    // Starting an unrelated bundle must not release the wait.
    context.installBundle(Test.class.getProtectionDomain().getCodeSource().getLocation().toString()).start();
    Thread.sleep(1500);
    assertFalse(started.isDone());
    named.start();
    started.get();
    // With the named bundle already active, activating again must return straight away.
    new DelayDeployerActivator().start(context);
  }

  @Test(timeout = 5000)
  public void startsAtOnceWithNoName() throws Exception {
    new DelayDeployer(null, null);
    new DelayDeployer("", null);
  }
}
