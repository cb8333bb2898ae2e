/*
 * Drives phone-based device registration for the UI through LiveData. startRegistration launches
 * StartTimerCoroutine, builds a Registrar from the license store and sends a registration request;
 * the raw string reply selects the next RegistrationStep. requestVerification hands the entered
 * code to CompleteRegistrationCoroutine. Each outcome is written to the native core's audit log.
 * Collaborators come from the global injector when the model is created, so the injector must be
 * set up first.
 */
package app.registration

import android.app.Activity
import android.os.Build
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.checksum.ApkChecksum
import app.di3.AppInjectorHolder
import app.di3.AppMembersInjector
import app.rest.RegistrationService
import app.rest.RestLogger
import app.rest.RestServiceGenerator
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import la.mask
import ld.InvalidPhoneException
import app.license.LicenseStore
import ld.Registrar
import org.slf4j.LoggerFactory
import ru.meldator.vipnetandroid.core.NativeCore
import ru.meldator.vipnetandroidclient.R

class RegistrationViewModel : ViewModel() {
    @JvmField val logger = LoggerFactory.getLogger(RegistrationViewModel::class.java)

    internal lateinit var registrar: Registrar
    private lateinit var regsysManager: LicenseStore
    lateinit var core: NativeCore

    val state: MutableLiveData<RegistrationStep> = MutableLiveData()
    val isLoading: MutableLiveData<Boolean> = MutableLiveData()
    val isVerified: MutableLiveData<Boolean> = MutableLiveData()
    val lastErrorCode: MutableLiveData<Int> = MutableLiveData()


    /**
     * Accepts '+' followed by exactly 11 digits when matched whole, e.g. +79001234567; the code
     * pattern takes 5 to 7 digits.
     */
    val phoneRegex: Regex = "\\+\\d{11}".toRegex()
    val codeRegex: Regex = "\\d{5}\\d?\\d?".toRegex()

    /**
     * Built on first use: it logs full bodies, does not follow redirects, allows 60-second reads
     * and uses the scalars converter, so replies arrive as plain strings.
     */
    internal val restApi: RegistrationService by lazy {
        val endpoint = (AppInjectorHolder.getInjector() as AppMembersInjector).context.getString(R.string.regsys_server)
        RestServiceGenerator.LOG.debug("REGSYS create rest api for $endpoint")
        HttpLoggingInterceptor(RestLogger()).apply {
            level = HttpLoggingInterceptor.Level.BODY
        }.let {
            OkHttpClient.Builder().apply {
                interceptors().add(it)
                followRedirects(false)
                readTimeout(60L, TimeUnit.SECONDS)
            }.build()
        }.let {
            Retrofit.Builder().apply {
                baseUrl(endpoint)
                addConverterFactory(ScalarsConverterFactory.create())
                client(it)
            }.build().create(RegistrationService::class.java)
        }
    }

    internal var registrationJob: Job? = null

    /** Seconds left of the 120-s registration timer. */
    val secondsLeft: MutableLiveData<Int> = MutableLiveData(0)
    /** Seconds until a new SMS code may be asked for (the same data as secondsLeft). */
    @JvmField val resendCountdown: MutableLiveData<Int> = secondsLeft
    /** State of the SMS code request; -1 while a new code is being requested. */
    @JvmField val smsState: MutableLiveData<Int> = MutableLiveData()

    var phone: String = ""
    var countryCode: String = "7"
    var smsCode: String = ""

    init {
        // Fields are filled from the injector, which must be an AppMembersInjector or the cast
        // throws.
        regsysManager = (AppInjectorHolder.getInjector() as AppMembersInjector).appComponent.cryptoStore
        core = (AppInjectorHolder.getInjector() as AppMembersInjector).appComponent.coreSettings

        state.value = RegistrationStep.NONE
        isLoading.value = false
        isVerified.value = false
        // -1 means no request has been made yet; startRegistration sets it to 0.
        lastErrorCode.value = -1
    }

    fun startRegistration() {
        // Set with value, so this must run on the main thread; the background block below uses
        // postValue instead.
        state.value = RegistrationStep.REQUEST_SMS
        lastErrorCode.value = 0 // a request goes out: the SMS page starts with no error
        logger.debug("phone = ${countryCode.mask()}")

        // Cancelling the previous job means that calling this again replaces the running timer
        // coroutine rather than starting a second one.
        registrationJob?.cancel()
        registrationJob = viewModelScope.launch {
            StartTimerCoroutine(viewModel = this@RegistrationViewModel).run()
        }

        viewModelScope.launch(Dispatchers.Default) {
            var rawResponse = ""
            var ok = false
            var isError = false
            try {
                regsysManager.apply {
                    // Inside apply, the store's phone is built from countryCode with '+' and
                    // spaces removed, and then all non-digits are dropped, e.g. '+7 (900) 12'
                    // becomes '790012'.
                    phone = countryCode.replace("+", "").replace(" ", "")
                    phone = phone.filter(Char::isDigit) // and the mask's brackets and dashes: the phone field takes digits
                    checksum = ApkChecksum.getApkChecksum((AppInjectorHolder.getInjector() as AppMembersInjector).context)
                }
                // A blank phone throws InvalidPhoneException, which the catch below turns into
                // NETWORK_ERROR like any other failure.
                if (regsysManager.phone.isBlank()) {
                    throw InvalidPhoneException()
                }
                regsysManager.apply {
                    // The Registrar takes the store's context, serial and registrar store
                    // alongside the cleaned phone and checksum; its fields feed the request below.
                    registrar = Registrar(
                            receiverContext = context,
                            mobilePhone = phone,
                            checksum = checksum,
                            serial = serial,
                            registrarStoreInstance = registrarStore)
                }

                core.logAudit("Registration: Querying SMS verification for ${registrar.phone.mask()}")
                restApi.register(
                        registrar.deviceId,
                        registrar.serial,
                        registrar.model,
                        registrar.brand,
                        registrar.checksum,
                        registrar.phone,
                        registrar.phone,
                        "4.0.0.141",
                        "Android ${Build.VERSION.RELEASE}",
                        "REGSYS_API_KEY")
                        .also { logger.debug("Start registration result: $it") }
                        .let {
                            // A null reply becomes an empty string; '08' moves to SMS and counts
                            // as success, '01' and '09' move to SERVER_ERROR, and any other reply
                            // leaves the state at REQUEST_SMS.
                            rawResponse = it ?: ""
                            when (rawResponse) {
                                "08" -> {
                                    state.postValue(RegistrationStep.SMS)
                                    ok = true
                                }
                                "01" -> state.postValue(RegistrationStep.SERVER_ERROR)
                                "09" -> state.postValue(RegistrationStep.SERVER_ERROR)
                            }
                        }
            } catch (e: Exception) {
                isError = true
            }
            // Any exception while building the request or calling the server ends in
            // NETWORK_ERROR; the audit line below then reports failure with the raw reply received
            // so far.
            if (isError) {
                state.postValue(RegistrationStep.NETWORK_ERROR)
            }
            if (ok) {
                core.logAudit("Registration: SMS request - ok")
            } else {
                core.logAudit("Registration: request of SMS failed ($rawResponse)")
            }
        }
    }

    /** Forgets the entered SMS code. */
    fun clearCode() {
        // Only the local field is cleared; no LiveData changes.
        smsCode = ""
    }

    /** Asks for an SMS code for the entered phone number (starts the registration). */
    fun requestSmsCode() = startRegistration()

    /** A new SMS code is asked for by starting registration again with the same phone number. */
    fun requestResend(activity: Activity) = startRegistration()

    /** Sends the entered SMS code; the verification coroutine moves the state on. */
    fun requestVerification(activity: Activity) {
        // Runs in viewModelScope on its main dispatcher, so it is cancelled when the view model is
        // cleared.
        viewModelScope.launch { CompleteRegistrationCoroutine(this@RegistrationViewModel).run() }
    }

}
