/*
 * getInstance lazily builds one shared handler and has the DI component inject it before
 * publishing it. Received text goes to parseCommand, which yields either a Command or a ready
 * error reply; a Command then goes to executeCommand, which dispatches on its name. The
 * AuthorizationController flag, written by "auth" and start, gates "applyConfig".
 */
package policy.command

import android.content.Context
import app.apk.PolicyConfig
import app.di2.AppComponentImpl
import app.lockout.PolicyAuth
import app.settings2.AppPaths
import app.settings2.StatusStore
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.slf4j.LoggerFactory
import ru.meldator.vipnetandroid.core.NativeCore
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp
import java.util.UUID

/**
 * Parses and carries out the policy commands that arrive over the USB accessory channel. A command
 * is a JSON object {"name": "...", "params": {...}}. Every session starts locked: only "status"
 * and "auth" (the administrator password) are served until "auth" succeeds.
 */
class PolicyCommandHandler private constructor() {

    /** One parsed command. */
    class Command(val name: String, val params: JsonObject)

    /** Keeps whether the current session has given the administrator password. */
    inner class AuthorizationController {
        /**
         * Volatile, so a value written by start or authorize is visible to any thread that reads
         * it later.
         */
        @Volatile
        var authorized = false
            private set

        /** Starts locked: a new session must authorize again. */
        fun start() {
            authorized = false
        }

        fun authorize(password: String): Boolean {
            // Each attempt overwrites the flag, so a wrong password after a right one locks the
            // session again; before appComponent is injected the safe call gives null, which is
            // not true, so the attempt fails.
            authorized = appComponent?.checkAp(password.toByteArray(Charsets.UTF_8)) == true
            return authorized
        }
    }

    /**
     * Random per instance; as the instance is shared, every status reply and log line carries the
     * same id until the field is reassigned.
     */
    @JvmField
    var sessionId: UUID = UUID.randomUUID()

    // Set by AppComponentImpl.injectPolicyCommandHandler.
    @JvmField
    var appComponent: NativeCore? = null

    @JvmField
    var statusPrefs: StatusStore? = null

    @JvmField
    var pathResolver: AppPaths? = null

    @JvmField
    var policiesAuthorizationController: PolicyAuth? = null

    val authorizationController = AuthorizationController()

    /** The command, or the reply that reports why the text is not a command. */
    fun parseCommand(text: String): Pair<Command?, PolicyResponse?> {
        return try {
            // parseString throws on malformed text and asJsonObject on valid JSON that is not an
            // object, such as [1]; both end in the catch below.
            val json = JsonParser.parseString(text).asJsonObject
            // A missing name gives null; a numeric name such as 5 reads as "5"; an object or array
            // name throws and becomes a bad-command reply.
            val name = json.get("name")?.asString
            if (name.isNullOrEmpty()) {
                Pair(null, PolicyResponse(PolicyResponse.CODE_BAD_COMMAND, "Command has no name"))
            } else {
                // A missing or non-object params, such as 3, becomes an empty object, so
                // executeCommand reads parameters without null checks.
                val params = json.get("params")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
                Pair(Command(name, params), null)
            }
        } catch (e: Exception) {
            logger.warn("Cannot parse command", e)
            Pair(null, PolicyResponse(PolicyResponse.CODE_BAD_COMMAND))
        }
    }

    fun executeCommand(command: Command): PolicyResponse {
        logger.debug("Session {}: command {}", sessionId, command.name)
        return when (command.name) {
            "status" -> {
                val info = PolicyConfig.getConfigurationInfo()
                PolicyResponse(
                    payload = mapOf(
                        "session" to sessionId.toString(),
                        "authorized" to authorizationController.authorized,
                        "configId" to info.configId,
                        "scope" to info.scope,
                    )
                )
            }
            "auth" -> {
                // A missing password is passed on as an empty string, so authorize still runs and
                // overwrites the flag.
                val password = command.params.get("password")?.asString ?: ""
                if (authorizationController.authorize(password)) PolicyResponse()
                else PolicyResponse(PolicyResponse.CODE_WRONG_PASSWORD)
            }
            "applyConfig" -> {
                if (!authorizationController.authorized) {
                    PolicyResponse(PolicyResponse.CODE_UNAUTHORIZED)
                } else {
                    val config = command.params.get("config")?.asString
                    if (config == null) {
                        PolicyResponse(PolicyResponse.CODE_BAD_COMMAND, "No config given")
                    } else {
                        // PolicyConfig.applyConfig answers 1 on success, 2-4 when it rejects the text.
                        val result = PolicyConfig.applyConfig(context(), config)
                        // Any other result, e.g. 3, gives code 5, the message "Config rejected
                        // (3)" and 3 as payload.
                        if (result == 1) PolicyResponse()
                        else PolicyResponse(PolicyResponse.CODE_FAILED, "Config rejected ($result)", result)
                    }
                }
            }
            else -> PolicyResponse(PolicyResponse.CODE_UNKNOWN_COMMAND, "Unknown command: ${command.name}")
        }
    }

    private fun context(): Context = (CaltaLioClientApp.getDi() as AppComponentImpl).getContext()

    companion object {
        private val logger = LoggerFactory.getLogger(PolicyCommandHandler::class.java)

        @Volatile
        private var instance: PolicyCommandHandler? = null

        @JvmStatic
        fun getInstance(): PolicyCommandHandler =
            instance ?: synchronized(this) {
                // Injection runs before the instance is stored, and the field is volatile, so the
                // unsynchronized fast path never returns a handler that has not been injected.
                instance ?: PolicyCommandHandler().also {
                    (CaltaLioClientApp.getDi() as AppComponentImpl).injectPolicyCommandHandler(it)
                    instance = it
                }
            }
    }
}
