/*
 * Starts an embedded Jetty server for the Kodtest REST API. The constructor reads options from the
 * command line, system properties and KT_ environment variables. It then builds one servlet
 * context with three Jersey servlets: the Swagger UI at the root, the API under /api and the
 * OpenAPI document under /apidoc. Each request passes through a statistics handler, then a
 * request-log handler, then that context. The API resources share one data object and one
 * authentication object through injection. Callers construct, then call start, join and shutdown
 * in that order; start and join refuse to run once shutdown has begun.
 */
package com.fennerix.kodtest;

import com.fennerix.kodtest.api.KodtestData;
import com.fennerix.kodtest.auth.Authentication;
import com.fennerix.kodtest.auth.SecuredDynamicFeature;
import com.fennerix.kodtest.resource.AccountsResource;
import com.fennerix.kodtest.resource.AuthResource;
import com.fennerix.kodtest.resource.GroupsResource;
import com.fennerix.kodtest.resource.RelationshipsResource;
import com.fennerix.kodtest.resource.swagger.SwaggerUIService;
import com.fennerix.kodtest.service.CustomRequestLog;
import com.fennerix.kodtest.service.WebServiceErrorHandler;

import io.swagger.v3.jaxrs2.integration.JaxrsApplicationScanner;
import io.swagger.v3.jaxrs2.integration.JaxrsOpenApiContextBuilder;
import io.swagger.v3.jaxrs2.integration.resources.OpenApiResource;
import io.swagger.v3.oas.integration.OpenApiConfigurationException;
import io.swagger.v3.oas.integration.SwaggerConfiguration;
import io.swagger.v3.oas.models.Components;
import io.swagger.v3.oas.models.OpenAPI;
import io.swagger.v3.oas.models.SpecVersion;
import io.swagger.v3.oas.models.info.Contact;
import io.swagger.v3.oas.models.info.Info;
import io.swagger.v3.oas.models.security.SecurityRequirement;
import io.swagger.v3.oas.models.security.SecurityScheme;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import joptsimple.OptionException;
import joptsimple.OptionParser;
import joptsimple.OptionSet;
import joptsimple.OptionSpec;

import org.eclipse.jetty.server.ForwardedRequestCustomizer;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.RequestLogHandler;
import org.eclipse.jetty.server.handler.StatisticsHandler;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.glassfish.hk2.utilities.binding.AbstractBinder;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.servlet.ServletContainer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class KodtestServer {
    private static final Logger log = LoggerFactory.getLogger(KodtestServer.class);
    private static final String UI_PATH = "";
    private static final String API_PATH = "/api";
    private static final String APIDOC_PATH = "/apidoc";

    private static String getJvmVersion() {
        return System.getProperty("java.vendor") + " " + System.getProperty("java.version");
    }

    /**
     * join blocks until the server stops, for example through the shutdown hook set in start;
     * shutdown then finds the server already stopped.
     */
    public static void main(String[] args) {
        KodtestServer ks = new KodtestServer(args);

        ks.start();
        ks.join();
        ks.shutdown();
    }

    private final OptionParser parser = new OptionParser();
    private final OptionSet options;
    private final OptionSpec<Integer> portOpt = parser.accepts("port", "REST API port").withRequiredArg().ofType(Integer.class).defaultsTo(8080);
    /**
     * The defaults apply when no source supplies a value; the password is masked wherever options
     * are logged.
     */
    private OptionSpec<Boolean> authOpt = parser.accepts("auth", "REST API auth enabled").withRequiredArg().ofType(Boolean.class).defaultsTo(true);
    private OptionSpec<String> apiUserOpt = parser.accepts("apiUser", "REST API user").withRequiredArg().ofType(String.class).defaultsTo("apiUser");
    private OptionSpec<String> apiPasswordOpt = parser.accepts("apiPassword", "REST API password").withRequiredArg().ofType(String.class).defaultsTo("apiPassword");
    private final Server server;
    private boolean shutdown = false;

    public KodtestServer(int port, boolean auth, String apiUser, String apiPassword) {
        // Goes through the same option parser as the command line, so these values win over system
        // properties and KT_ environment variables.
        this(new String[]{"--port=" + port,
                "--auth=" + auth,
                "--apiUser=" + apiUser,
                "--apiPassword=" + apiPassword
        });
    }

    public void start() {
        // The flag stays set after shutdown, so a stopped instance can never be started again.
        if (shutdown) throw new RuntimeException("Server has already been shutdown");
        try {
            server.start();
            // Registers a JVM shutdown hook that stops the server, so join returns when the
            // process is asked to exit.
            server.setStopAtShutdown(true);
        } catch (Exception e) {
            // Any start failure, such as a port that is already bound, ends the process with
            // status 1; the throw after exit only lets the catch block end without a return value.
            log.error("Failed to create and start Jetty server", e);
            System.exit(1);
            throw new RuntimeException();
        }
    }

    public void join() {
        if (shutdown) throw new RuntimeException("Server has already been shutdown");
        try {
            // An interrupt is only logged, so join returns early while the server keeps running.
            server.join();
        } catch (InterruptedException e) {
            log.warn("Interrupted during wait for server to stop", e);
        }
    }

    public void shutdown() {
        if (shutdown) return;
        try {
            // The flag is set before stop is called, so a failing stop still makes later start and
            // join calls throw and a second shutdown return at once.
            shutdown = true;
            server.stop();
            server.join();
            log.info("Shutdown complete");
        } catch (Exception e) {
            log.warn("Problem stopping server", e);
        }
    }

    public KodtestServer(String[] args) {
        log.info("JVM: " + getJvmVersion());
        // Keep the password out of the log, as for the options
        log.info("JVM args: " + ManagementFactory.getRuntimeMXBean().getInputArguments().stream()
                .map(arg -> arg.startsWith("-DapiPassword=") ? "-DapiPassword=***" : arg).collect(Collectors.toList()));

        options = parseOptions(args);
        int port = options.valueOf(portOpt);

        server = new Server();

        HttpConfiguration config = new HttpConfiguration();
        // Takes the client address, scheme and host from forwarding headers, so requests behind a
        // proxy report the original client.
        config.addCustomizer(new ForwardedRequestCustomizer());
        config.setSendServerVersion(true);

        ServerConnector httpConnector = new ServerConnector(server, new HttpConnectionFactory(config));
        httpConnector.setPort(port);
        // A connection with no traffic for 10000 ms, which is 10 seconds, is closed.
        httpConnector.setIdleTimeout(10000);

        server.addConnector(httpConnector);

        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setContextPath("/");

        context.addServlet(new ServletHolder(getUIResourcesServlet()), UI_PATH + "/*");
        context.addServlet(new ServletHolder(getRESTResourcesServlet()), API_PATH + "/*");
        context.addServlet(new ServletHolder(getSwaggerServlet(options.valueOf(authOpt))), APIDOC_PATH + "/*");

        // Entries go to a separately named slf4j logger, so access logging can be routed or
        // silenced apart from the application log.
        CustomRequestLog requestLog = new CustomRequestLog() {
            final Logger log = LoggerFactory.getLogger("com.fennerix.webservice.RequestLog");

            @Override
            public void write(String requestEntry) throws IOException {
                log.info(requestEntry);
            }
        };
        requestLog.setLogLatency(true);
        requestLog.setPreferProxiedForAddress(true);

        // Handlers nest outward: the context is wrapped by the request log, which is wrapped by
        // statistics, so latency and counts cover every request.
        RequestLogHandler logHandler = new RequestLogHandler();
        logHandler.setRequestLog(requestLog);
        logHandler.setHandler(context);

        StatisticsHandler statisticsHandler = new StatisticsHandler();
        statisticsHandler.setHandler(logHandler);

        server.setHandler(statisticsHandler);

        // Added as a server bean, so it is started and stopped with the server.
        WebServiceErrorHandler errorHandler = new WebServiceErrorHandler();
        errorHandler.setServer(server);
        server.addBean(errorHandler);
    }

    /**
     * Supplies the environment-variable prefix used by parseOptions, which skips environment
     * lookup when the prefix is null.
     */
    private String defineOptions() {
        return "KT_";
    }

    /**
     * Returns a new set on each call, because both the API servlet and the OpenAPI scanner build
     * their own ResourceConfig from it.
     */
    private Set<Class<?>> getRESTResources() {
        Set<Class<?>> ret = new HashSet<>();
        ret.add(AuthResource.class);
        ret.add(AccountsResource.class);
        ret.add(GroupsResource.class);
        ret.add(RelationshipsResource.class);
        return ret;
    }

    // REST API.
    private ServletContainer getRESTResourcesServlet() {
        ResourceConfig rc = new ResourceConfig();

        // Turns off WADL generation, so Jersey does not publish its own application.wadl
        // description.
        rc.property("jersey.config.server.wadl.disableWadl", true);

        rc.registerClasses(getRESTResources());
        // The feature is registered with the resource classes, so it can act on their secured
        // methods.
        rc.register(SecuredDynamicFeature.class);

        initRestResources(rc);

        return new ServletContainer(rc);
    }

    // Swagger API doc page.
    private ServletContainer getSwaggerServlet(boolean auth) {
        OpenAPI api = new OpenAPI();
        api.specVersion(SpecVersion.V30)
                .info(new Info()
                        .title("Kodtest API")
                        .version("1.0.0")
                        .contact(new Contact()
                                .email("api-contact@company.example")
                        )
                        .description("Kodtest API for FennerixLabs code tests")
                );

        // The document's server URL is "/api", so calls tried from the UI reach the REST servlet,
        // not this one.
        api.addServersItem(new io.swagger.v3.oas.models.servers.Server().url("/api"));
        if (auth) {
            // The bearer scheme and its global requirement are declared only when auth is enabled;
            // otherwise the UI offers no token field.
            api.components(new Components().addSecuritySchemes("bearerAuth", new SecurityScheme().type(SecurityScheme.Type.HTTP).scheme("bearer")));
            api.addSecurityItem(new SecurityRequirement().addList("bearerAuth"));
        }

        SwaggerConfiguration oasConfig = new SwaggerConfiguration()
                .openAPI(api)
                .prettyPrint(true)
                .openAPI31(false)
                .scannerClass(JaxrsApplicationScanner.class.getName());

        // A separate ResourceConfig is used only for scanning the same resource classes; it gets
        // no binder, so these classes are described here, not served with data.
        ResourceConfig openAPIResourceConfig = new ResourceConfig(getRESTResources());
        try {
            // buildContext(true) scans the classes and initialises the OpenAPI context that the
            // OpenApiResource registered below serves; a configuration error aborts construction.
            new JaxrsOpenApiContextBuilder<>()
                    .application(openAPIResourceConfig)
                    .openApiConfiguration(oasConfig)
                    .buildContext(true);
        } catch (OpenApiConfigurationException e) {
            throw new RuntimeException("Failed to create OpenApi context", e);
        }
        openAPIResourceConfig.property("jersey.config.server.wadl.disableWadl", true);
        openAPIResourceConfig.register(OpenApiResource.class);

        return new ServletContainer(openAPIResourceConfig);
    }

    // Swagger UI.
    private ServletContainer getUIResourcesServlet() {
        ResourceConfig rc = new ResourceConfig();

        rc.property("jersey.config.server.wadl.disableWadl", true);

        Set<Class<?>> classes = new HashSet<>();
        // Only the UI service is registered here; any path not claimed by the other two servlets
        // reaches it.
        classes.add(SwaggerUIService.class);
        rc.registerClasses(classes);

        return new ServletContainer(rc);
    }

    private void initRestResources(ResourceConfig config) {
        // Created once per server, so every API request sees and changes the same instance.
        KodtestData data = new KodtestData(95753L);

        // The auth flag and credentials come from the parsed options, so a value from the command
        // line, a system property or the environment takes effect here.
        Authentication auth = new Authentication(options.valueOf(authOpt), options.valueOf(apiUserOpt), options.valueOf(apiPasswordOpt));

        // Binding instances makes HK2 inject these exact objects wherever the resources ask for
        // these types.
        config.register(new AbstractBinder() {
            @Override
            protected void configure() {
                bind(data).to(KodtestData.class);
                bind(auth).to(Authentication.class);
            }
        });

        log.info("Initialized");
    }

    /**
     * Merges the external option sources into the argument array, parses it, and logs the result
     * before returning it.
     */
    private OptionSet parseOptions(String[] args) {
        String envPrefix = defineOptions();

        // Each option can also come from a system property of the same name or, failing that, from
        // an environment variable named prefix plus the upper-cased name. For example, apiUser
        // becomes KT_APIUSER. A system property wins over the environment variable, and the command
        // line wins over both.
        List<String> extOpts = new ArrayList<>();
        // Keys beginning with "[" are not named options and cannot be written as --name=value, so
        // they are skipped.
        for (String name : parser.recognizedOptions().keySet()) {
            String value = null;
            if (name.startsWith("[")) {
                continue;
            }

            value = System.getProperty(name);
            if (value == null && envPrefix != null) {
                value = System.getenv(envPrefix + name.toUpperCase());
            }
            // A value the command line also gives is dropped. Otherwise the option would carry two
            // values, which valueOf rejects. Example: KT_PORT=9000 with "--port=8081" yields only
            // port 8081, and both "--port 8081" and "--port=8081" match.
            for (String arg : args) {
                if (arg.equals("--" + name) || arg.startsWith("--" + name + "=")) {
                    value = null;
                }
            }
            if (value != null) {
                extOpts.add("--" + name + "=" + value);
            }
        }
        // External values go before the real arguments, so the argument list keeps its own order
        // after them.
        if (!extOpts.isEmpty()) {
            List<String> argList = new ArrayList<>(extOpts.size() + args.length);
            argList.addAll(extOpts);
            argList.addAll(Arrays.asList(args));
            args = argList.toArray(new String[argList.size()]);
        }

        OptionSet options;
        try {
            // On a malformed or unknown option the error and the full help are printed to stderr
            // and the process exits with status 1.
            options = parser.parse(args);
        } catch (OptionException e) {
            System.err.println(e.getMessage());
            System.err.println();
            try {
                parser.printHelpOn(System.err);
            } catch (IOException e2) {
                throw new RuntimeException("Failed to print help to stderr", e2);
            }
            System.exit(1);
            throw new RuntimeException();
        }

        String optStr = null;
        // Builds one line such as "port=8080, auth=true" for the log; entries with no values are
        // left out, and several values print as a bracketed list.
        for (Map.Entry<OptionSpec<?>, List<?>> entry : options.asMap().entrySet()) {
            if (entry.getValue().isEmpty()) {
                continue;
            }
            // An option is logged under the first of its names.
            String name = entry.getKey().options().get(0);
            String value;
            if (entry.getValue().size() == 1) {
                value = entry.getValue().get(0) + "";
            } else {
                value = "" + entry.getValue();
            }
            // Keep the password out of the log
            if ("apiPassword".equals(name)) {
                value = "***";
            }
            // optStr starts as null so the first entry gets no leading comma; if every entry is
            // skipped the log shows "Options: null".
            if (optStr == null) {
                optStr = "";
            } else {
                optStr += ", ";
            }
            optStr += name + "=" + value;
        }
        log.info("Options: " + optStr);
        log.info("Arguments: " + options.nonOptionArguments());

        return options;
    }


}
