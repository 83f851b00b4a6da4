/*
 * Exposes an ActionHandler bound to handleAction, which ignores every action it receives.
 */
package unnamed

class AboutViewModel(val events: LocationRepository) : BaseViewModel() {
    val actionHandler = a22.e(
        ActionHandler<AboutAction, Unit>(handler = ::handleAction)
    )

    private fun handleAction(action: AboutAction) {}
}
