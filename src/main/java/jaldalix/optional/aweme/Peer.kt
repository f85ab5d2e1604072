/*
 * Sealed set of three peer states: none, a provider with a type, or a consumer with a target.
 */
package jaldalix.optional.aweme

sealed class Peer {
    object None : Peer()
    data class Provider(val type: String) : Peer()
    data class Consumer(val target: String) : Peer()
}
