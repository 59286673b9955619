/*
 * Registers two Spring MVC static resource mappings: one URL prefix is served from a fixed
 * directory on the local filesystem, the other from the static folder on the classpath.
 */
package org.cyberix.ems.web.server.configuration;

import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * Конфигурация веб сервера
 */
@Configuration
public class ServerWebConfiguration implements WebMvcConfigurer {

    /**
     * Добавление обработчика файлов
     * @param registry Регистратор обработчиков
     */
    @Override
    public void addResourceHandlers(ResourceHandlerRegistry registry) {
        // The file: prefix reads from disk, so files placed there are served without a rebuild.
        registry.addResourceHandler("/ems_files/**")
                .addResourceLocations("file:/var/lib/cyberix-ems/web-files/");
        registry.addResourceHandler("/ems/**")
                .addResourceLocations("classpath:/static/");
    }
}
