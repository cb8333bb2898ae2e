/*
 * The install stages that InstallViewModel derives from the service status.
 */
package install

enum class InstallState2 {
    PENDING,
    IN_PROGRESS,
    INSTALLED,
    ERROR
}
