/*
 * Reports readiness from whether the configured base directory exists, is a directory and can be
 * read. If any of these fails, or a SecurityException is thrown while checking, the check is
 * marked down with an error entry.
 */
package br.tordenor.tecgraf.soma.logservice.health;

import java.io.File;

import javax.enterprise.context.ApplicationScoped;

import org.eclipse.microprofile.config.inject.ConfigProperty;
import org.eclipse.microprofile.health.HealthCheck;
import org.eclipse.microprofile.health.HealthCheckResponse;
import org.eclipse.microprofile.health.HealthCheckResponseBuilder;
import org.eclipse.microprofile.health.Readiness;

@Readiness
@ApplicationScoped
public class ReadnessProbeHealthCheck implements HealthCheck {
  @ConfigProperty(name = "application.basedir")
  public String baseDir;

  @Override
  public HealthCheckResponse call() {
    HealthCheckResponseBuilder responseBuilder = HealthCheckResponse.named("Directory read health check");

    try {
      if (!isDirectoryReadable()) {
        responseBuilder.down().withData("error","basedir is not readable!");
      } else {
        responseBuilder.up();
      }
    } catch (SecurityException e) {
      responseBuilder.down().withData("error", e.getMessage());
    }

    return responseBuilder.build();
  }

  private boolean isDirectoryReadable() {
    File baseDirAsFile = new File(baseDir);
    // Short-circuit order means a missing path reports not readable without the later checks.
    return baseDirAsFile.exists() && baseDirAsFile.isDirectory() && baseDirAsFile.canRead();
  }

}
