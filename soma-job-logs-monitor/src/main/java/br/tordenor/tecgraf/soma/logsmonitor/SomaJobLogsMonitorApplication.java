/*
 * Spring Boot entry point that starts the logs monitor and scans only the logsmonitor package tree
 * for components; extending SpringBootServletInitializer also lets it be deployed as a servlet
 * application.
 */
package br.tordenor.tecgraf.soma.logsmonitor;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;

@SpringBootApplication(scanBasePackages = "br.tordenor.tecgraf.soma.logsmonitor")
public class SomaJobLogsMonitorApplication extends SpringBootServletInitializer {

  public static void main(String[] args) {
    SpringApplication.run(SomaJobLogsMonitorApplication.class, args);
  }
}
