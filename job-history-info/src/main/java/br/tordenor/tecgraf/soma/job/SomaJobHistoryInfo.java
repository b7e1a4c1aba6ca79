/*
 * Boots the Spring application. @EnableAsync lets the Kafka reader's @Async run loop leave the
 * startup thread. The ServiceConfiguration bean built here supplies the broker, topic and group
 * settings that the reader and the WebSocket endpoint read.
 */
package br.tordenor.tecgraf.soma.job;

import br.tordenor.tecgraf.soma.serviceapi.configuration.ServiceConfiguration;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.core.env.Environment;
import org.springframework.scheduling.annotation.EnableAsync;

@SpringBootApplication
@EnableAsync
public class SomaJobHistoryInfo {

	public static void main(String[] args) {
	    SpringApplication.run(SomaJobHistoryInfo.class, args);
	}

	/**
	 * The program's settings, looked up by name in its Spring environment.
	 */
	@Bean
	public ServiceConfiguration serviceConfiguration(Environment environment) {
		return new ServiceConfiguration(environment::getProperty);
	}
}
