/*
 * Keeps one ticket guard client: init hands its parameters and optional callback to GuardHost's
 * instance, then stores that instance, so getTicketGuardClient returns null until init has run.
 */
package jaldalix.optional.aweme

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

object TicketGuard {

    private var ticketGuardClient: TicketGuardClient? = null

    fun getTicketGuardClient(): TicketGuardClient? = ticketGuardClient

    @JvmStatic
    @JvmOverloads
    fun init(
        ticketGuardInitParam: TicketGuardInitParam,
        function: ((Boolean) -> Unit)? = null
    ) {
        GuardHost.instance.init(ticketGuardInitParam, function)
        ticketGuardClient = GuardHost.instance as TicketGuardClient
    }
}
