package com.fennerix.webservice;

import com.fennerix.kodtest.auth.SecuredDynamicFeature;
import com.fennerix.kodtest.service.CustomRequestLog;
import com.fennerix.kodtest.service.WebServiceErrorHandler;
import com.fennerix.swaggerui.SwaggerUIService;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import joptsimple.OptionException;
import joptsimple.OptionParser;
import joptsimple.OptionSet;
import joptsimple.OptionSpec;

import org.eclipse.jetty.rewrite.handler.HeaderPatternRule;
import org.eclipse.jetty.rewrite.handler.RedirectPatternRule;
import org.eclipse.jetty.rewrite.handler.RewriteHandler;
import org.eclipse.jetty.server.ForwardedRequestCustomizer;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.RequestLogHandler;
import org.eclipse.jetty.server.handler.StatisticsHandler;
import org.glassfish.jersey.internal.inject.AbstractBinder;
import org.glassfish.jersey.jetty.JettyHttpContainer;
import org.glassfish.jersey.server.ContainerFactory;
import org.glassfish.jersey.server.ResourceConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Base main function for server applications. It uses joptsimple for command
 * line processing. Option values can also be given as JVM system properties
 * or, when {@link #defineOptions() } returns a prefix, as environment
 * variables.
 * </p>
 *
 */
public class WebServiceMain
{
	private static Logger log = LoggerFactory
			.getLogger(WebServiceMain.class);

	protected final OptionParser parser = new OptionParser();
	protected final OptionSet options;
	/**
	 * Field initializers run before the constructor body, so "port" is already known when the
	 * constructor scans recognizedOptions.
	 */
	protected OptionSpec<Integer> portOpt = parser.accepts("port", "REST API port")
			.withRequiredArg().ofType(Integer.class).defaultsTo(8080);

	/**
	 * Allow sub classes to define prefix for env vars - default to null
	 * (for this way of setting options from env vars is disabled). 
	 * When defined and such an environment variable with the name
	 * {@code prefix + name.toUpperCase()} exists, then its value
	 * is used for the corresponding option.
	 * 
	 * E.g. if {@code url} is a defined option in subclass and
	 * defineOptions returns {@code "WEBSERVER_"} then this code will look for
	 * an env var {@code WEBSERVER_URL}.
	 * 
	 * Such values are put before the command line arguments.
	 *
	 * @return env var prefix, or null
	 */
	protected String defineOptions()
	{
		return null;
	}

	/**
	 * Uses {@link ResourceConfig} to register services (jersey).
	 * @return classes to be registered
	 */
	protected Set<Class<?>> getResources()
	{
		return Collections.emptySet();
	}

	/**
	 * Subclasses should override and perform initialization of required
	 * services. This is invoked after the command line options are parsed
	 * and before creation of Jetty server.
	 * 
	 * If an exception is thrown an error is logged and the process exits.
	 * 
	 * @param config (will be registered with created Jetty)
	 * @throws Exception
	 */
	protected void init(ResourceConfig config) throws Exception
	{
		// override service if needed
	}

	/**
	 * This is invoked when the Jetty server fails to start or after it has
	 * stopped. Subclasses can override and release
	 * used ressources etc.
	 */
	protected void shutdown()
	{
	}

	/**
	 * Parses the options, initializes services and then runs the Jetty
	 * server, blocking until it stops.
	 * 
	 * @param args
	 */
	public WebServiceMain(String[] args)
	{
		log.info("JVM: "+getJvmVersion());
		log.info("JVM args: "+ManagementFactory.getRuntimeMXBean().getInputArguments());

		// Subclass field initializers have not run yet while this constructor executes, so
		// subclass options must be added to the parser here, in defineOptions.
		String envPrefix = defineOptions();

		// when defined - include env vars in options
		List<String> extOpts = null;

		for (String name: parser.recognizedOptions().keySet())
		{
			// ignore non-options

			// XXX possibley check if mandatory options miss stuff (that can be
			// provided via env?)

			if (name.startsWith("["))
				// [arguments] as well as [ ] - not a named option value
				continue;

			String value=null;
			// XXX should question if default values should overrule
			// - maybe I only want support of defaults - and if/when using
			// envPrefix, then it is easy enough to look up in options using
			// corresponding name and so provide explicit value?

			value = System.getProperty(name);

			// A system property wins over the environment variable for the same option.
			if (value==null && envPrefix!=null)
			{
				value = System.getenv(envPrefix+name.toUpperCase());
			}

			// An option given on the command line wins over both.
			for (String arg: args)
			{
				if (arg.equals("--"+name) || arg.startsWith("--"+name+"="))
					value = null;
			}

			if(value != null)
			{
				if (extOpts == null)
					extOpts = new ArrayList<String>();
				// Example: -Dport=9090 becomes "--port=9090".
				extOpts.add("--"+name+"="+value);
			}

		}
		if (extOpts!=null && !extOpts.isEmpty())
		{
			// TODO would be nice to mark those added be env vars on output
			List<String> argList = new ArrayList<String>(extOpts.size()+args.length);
			// args is rebuilt as a new array; the caller's array is not modified.
			argList.addAll(extOpts);
			argList.addAll(Arrays.asList(args));
			args = argList.toArray(new String[argList.size()]);
		}

		try
		{
			options = parser.parse(args);
		}
		catch (OptionException e)
		{
			System.err.println(e.getMessage());
			System.err.println();
			try
			{
				parser.printHelpOn(System.err);
			}
			catch (IOException ioException)
			{
				throw new RuntimeException("Failed to print help to stderr",
						ioException);
			}
			System.exit(1);
			// Not reached after System.exit; the throw lets the final field options count as
			// assigned on every path.
			throw new RuntimeException();
		}

		String optStr = null;
		for (Map.Entry<OptionSpec<?>,List<?>> entry: options.asMap().entrySet())
		{
			// Options that were not given and have no default map to an empty list.
			if (entry.getValue().isEmpty())
				// zero occurrences
				continue;
			// The first of the option's names is used for the log line.
			String name=entry.getKey().options().get(0);
			String value;
			if (entry.getValue().size()==1)
				value=""+entry.getValue().get(0);
			else
				// XXX print multiple values to string
				value=""+entry.getValue();
			if (optStr == null)
				optStr = "";
			else
				optStr += ", ";
			optStr += name+"="+value;
		}
		// optStr stays null when no option has a value, logging "Options: null".
		log.info("Options: "+optStr);
		log.info("Arguments: "+options.nonOptionArguments());

		ResourceConfig config = new ResourceConfig(getResources());

		// Always registered, whatever getResources returns.
		config.register(SwaggerUIService.class);
		
		config.register(SecuredDynamicFeature.class);
		
		try
		{
			// make the parsed options injectable
			config.register(new AbstractBinder()
			{
				@Override
				protected void configure()
				{
					// Lets resources inject the parsed OptionSet.
					bind(options).to(OptionSet.class);
				}
			});
		}
		catch (Exception e)
		{
			log.error("Failed to init required base services", e);
			System.exit(1);
			throw new RuntimeException();
		}
		
		try
		{
			// let subclass initialize before we start Jetty
			init(config);
		}
		catch (Exception e)
		{
			log.error("Failed to init required services", e);
			System.exit(1);
			throw new RuntimeException();
		}

		// Jetty server
		try
		{
			// "*" is passed as allowOrigin, so the CORS header rules are always added and allow
			// any origin.
			server = createJettyServer(options.valueOf(portOpt),
					"*",
					config);
			// Jetty stops the server from a JVM shutdown hook, which lets join return on process
			// termination.
			server.setStopAtShutdown(true);

			server.start();
		}
		catch (Exception e)
		{
			log.error("Failed to create and start Jetty server", e);
			// Called even though the server never started, so shutdown must cope with partly
			// initialized state.
			shutdown();
			System.exit(1);
			throw new RuntimeException();
		}

		try
		{
			// just wait for termination
			try
			{
				// Blocks until the server stops.
				server.join();
			}
			catch (InterruptedException e)
			{
				log.warn("Interrupted during wait for server to stop", e);
			}
			try
			{
				server.stop();
			}
			catch (Exception e)
			{
				// Stop errors are only logged so that shutdown() in finally still runs.
				log.warn("Problem stopping server", e);
			}
		}
		finally
		{
			shutdown();
			log.info("Shutdown complete");
		}
	}


	/**
	 * Assigned once, in the constructor, after the server has been created.
	 */
	private final Server server;

	private Server createJettyServer(int port, String allowOrigin, ResourceConfig resourceConfig)
	{
		// Jersey container serving the configured resources
		JettyHttpContainer container = ContainerFactory
				.createContainer(JettyHttpContainer.class, resourceConfig);


		Server server = new Server();

		HttpConfiguration config = new HttpConfiguration();
		// Applies X-Forwarded-* headers, so request URLs such as the Swagger UI redirect target
		// reflect the proxy's scheme and host.
		config.addCustomizer(new ForwardedRequestCustomizer());

		config.setSendServerVersion(true);

		ServerConnector httpConnector = new ServerConnector(server,
				new HttpConnectionFactory(config));
		httpConnector.setPort(port);

		// 10sec
		httpConnector.setIdleTimeout(10 * 1000L);

		server.addConnector(httpConnector);

		// Routes access log lines to the slf4j logger "com.fennerix.webservice.RequestLog".
		CustomRequestLog requestLog = new CustomRequestLog()
		{
			final Logger log=LoggerFactory.getLogger("com.fennerix.webservice.RequestLog");

			@Override
			public void write(String requestEntry) throws IOException
			{
				log.info(requestEntry);
			}
		};

		RewriteHandler rewriteHandler = new RewriteHandler();
		{
			RedirectPatternRule redirect = new RedirectPatternRule();
			// The empty pattern matches only the root request, which is redirected to /apidoc/.
			redirect.setPattern("");
			redirect.setLocation("/apidoc/");
			rewriteHandler.addRule(redirect);
		}

		if (allowOrigin != null)
		{
			// Pattern "/" matches every path, so these headers go on all responses.
			rewriteHandler
					.addRule(header("/", "Access-Control-Allow-Origin", allowOrigin));
			rewriteHandler.addRule(header("/", "Access-Control-Allow-Headers",
					"Content-Type,Authorization,X-Requested-With"));
			rewriteHandler.addRule(
					header("/", "Access-Control-Allow-Methods", "GET,POST,PUT,DELETE"));
		}
		// Handler chain: statistics, then request log, then rewrite rules, then Jersey; rewrites
		// and redirects are therefore logged and counted.
		rewriteHandler.setHandler(container);

		requestLog.setLogLatency(true);
		requestLog.setPreferProxiedForAddress(true);
		RequestLogHandler logHandler = new RequestLogHandler();
		logHandler.setRequestLog(requestLog);
		logHandler.setHandler(rewriteHandler);

		StatisticsHandler statisticsHandler = new StatisticsHandler();
		statisticsHandler.setHandler(logHandler);

		server.setHandler(statisticsHandler);

		WebServiceErrorHandler errorHandler = new WebServiceErrorHandler();
		errorHandler.setServer(server);
		// Added as a server bean so Jetty uses it for errors raised outside Jersey.
		server.addBean(errorHandler);

		return server;
	}

	private static HeaderPatternRule header(String pattern, String name,
			String value)
	{
		HeaderPatternRule rule = new HeaderPatternRule();
		rule.setPattern(pattern);
		rule.setName(name);
		rule.setValue(value);
		return rule;
	}
	
	private static String getJvmVersion() {
		// Example: vendor "Oracle Corporation" and version "17.0.2" give "Oracle Corporation
		// 17.0.2".
		return System.getProperty("java.vendor")+" "+System.getProperty("java.version");
	}

}
