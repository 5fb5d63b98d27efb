/*
 * Starts the Spring Boot application and registers, as MyBatis mappers, only those interfaces
 * under com.melmera that carry the Mapper annotation.
 */
package com.melmera;

import com.melmera.base.mapper.Mapper;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
@MapperScan(basePackages = "com.melmera", annotationClass = Mapper.class)
public class Application {

	public static void main(String[] args) {
		SpringApplication.run(Application.class, args);
	}
}
