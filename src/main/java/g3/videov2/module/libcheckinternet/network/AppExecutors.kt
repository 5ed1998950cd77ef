package g3.videov2.module.libcheckinternet.network

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Background executor for the network check.
 */
class AppExecutors(val networkIO: Executor = Executors.newSingleThreadExecutor())
