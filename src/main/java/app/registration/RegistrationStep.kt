package app.registration

enum class RegistrationStep {
    /**
     * Начальное состояние
     */
    NONE,
    /**
     * требуется ввод телефона полностью
     */
    PHONE,
    /**
     * отправка SMS-кода
     */
    REQUEST_SMS,
    /**
     * отображение экрана ввода кода телефона
     */
    SMS,
    /**
     * ввод кода, сохранение ключей
     */
    FINISHING,

    /**
     * Set on any exception while requesting the SMS. SERVER_ERROR is set for response codes 01 and
     * 09.
     */
    NETWORK_ERROR,
    SERVER_ERROR,
    /**
     * экран после сохранения ключей
     */
    REGISTERED
}
