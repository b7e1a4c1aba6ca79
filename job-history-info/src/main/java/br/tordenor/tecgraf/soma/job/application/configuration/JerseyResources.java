/*
 * Gathers the application's Jersey resource classes and provider classes into one ResourceConfig,
 * which Spring creates as a component so the configured set is available to the web layer at
 * startup.
 */
package br.tordenor.tecgraf.soma.job.application.configuration;

import br.tordenor.tecgraf.soma.job.application.controller.JobController;
import br.tordenor.tecgraf.soma.job.application.controller.JobViewController;
import br.tordenor.tecgraf.soma.job.application.controller.MultiflowController;
import br.tordenor.tecgraf.soma.job.application.controller.ReplicaController;

import org.glassfish.jersey.server.ResourceConfig;
import org.springframework.stereotype.Component;

@Component
public class JerseyResources extends ResourceConfig {

  /**
   * Each class is registered by type rather than as an instance, so Jersey creates and manages the
   * objects itself.
   */
  public JerseyResources() {
    register(JobController.class);
    register(MultiflowController.class);
    register(ReplicaController.class);
    register(JobViewController.class);
    register(CORSResponseFilter.class);
    register(WebApplicationExceptionMapper.class);
    register(ApiExceptionMapper.class);
  }

}
