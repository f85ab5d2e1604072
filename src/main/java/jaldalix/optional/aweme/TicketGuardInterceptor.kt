/*
 * Routes each request in the TTNet interceptor chain as a provider call, a consumer call or a
 * plain pass-through. decideRoute picks the route from the request headers and falls back to the
 * registered injectors. Each handler edits a copy of the header list and rebuilds the request
 * before proceeding. GuardHost supplies the session, the extra headers and the logging, and it
 * receives the provider report after the response arrives.
 */
package jaldalix.optional.aweme

import android.util.Pair
import com.bytedance.android.sdk.bdticketguard.TicketGuardInjectManager
import com.bytedance.retrofit2.SsResponse
import com.bytedance.retrofit2.client.Header
import com.bytedance.retrofit2.client.Request
import com.bytedance.retrofit2.intercept.Interceptor
import jaldalix.optional.aweme.RequestParamUtil.toPairList
import jaldalix.optional.aweme.RequestParamUtil.toTTNetHeaders

/**
 * TicketGuard 拦截器：
 * - 请求头含 "bd-ticket-guard-tag"（或由 provider injector 给出 type）时，按提供方处理：追加业务 Header，并上报响应头；
 * - 请求头含 "bd-ticket-guard-target"（或由 consumer injector 给出 target）时，按对接方处理：移除该 Header 并追加凭据 Header；
 * - 否则直接放行。
 */
class TicketGuardInterceptor : Interceptor {

  /**
   * The route is decided once per call. Pass-through requests are not logged.
   */
  override fun intercept(chain: Interceptor.Chain): SsResponse<*> {
    val req = chain.request()
    val reqHeaders = toHeaderMap(req.headers)
    val peer = decideRoute(chain, reqHeaders)
    if (peer !is Peer.None) {
      GuardHost.log("intercept: req.path=" + req.path + ",type=" + peer)
    }
    return when (peer) {
      is Peer.None -> chain.proceed(req)
      is Peer.Provider -> {
        handleProvider(chain, peer.type)
      }
      is Peer.Consumer -> {
        handleConsumer(chain, peer.target)
      }
    }
  }

  /**
   * If a header name appears more than once, the last one wins, so decideRoute sees only that
   * value. Names are matched case-sensitively.
   */
  private fun toHeaderMap(headers: List<Header>?): Map<String, Header> {
    val map = mutableMapOf<String, Header>()
    if (!headers.isNullOrEmpty()) {
      headers.forEach {
        map[it.name] = it
      }
    }
    return map
  }

  private fun decideRoute(chain: Interceptor.Chain, reqCookies: Map<String, Header>): Peer {
    var type: String? = reqCookies["bd-ticket-guard-tag"]?.value
    if (type.isNullOrEmpty()) {
      // Injectors are consulted only when the marker header is missing or empty. They are asked in
      // set order, and the first non-empty type stops the loop. The provider check runs before the
      // consumer check, so a request that matches both is treated as a provider.
      for (injector in TicketGuardInjectManager.getProviderInjectorSet()) {
        type = injector.provideType(chain)
        if (!type.isNullOrEmpty()) break
      }
    }
    if (!type.isNullOrEmpty()) {
      return Peer.Provider(type)
    }

    var target: String? = reqCookies["bd-ticket-guard-target"]?.value
    if (target.isNullOrEmpty()) {
      for (injector in TicketGuardInjectManager.getConsumerInjectorSet()) {
        target = injector.provideTarget(chain)
        if (!target.isNullOrEmpty()) break
      }
    }
    if (!target.isNullOrEmpty()) {
      return Peer.Consumer(target)
    }
    return Peer.None
  }

  /**
   * 提供方处理：携带范围内指定服务独有的字段...
   */
  private fun handleProvider(chain: Interceptor.Chain, type: String): SsResponse<*> {
    GuardHost.log("handleProvider: start")

    val req = chain.request()
    // 业务所需请求 Header
    val session: ProviderSession = GuardHost.providerSession()
    val bizHeader = session.extraHeaders

    // 重新对 req 的 Headers 做重构。
    val headers = req.headers.toMutableList()
    // 存在业务 Header 时追加后重建请求，否则直接发送。
    val internalReq = if (bizHeader != null) {
      headers.addAll(bizHeader.toTTNetHeaders())
      // Headers are appended, not replaced, so a name that is already present stays and appears
      // twice. Unlike the consumer path, the bd-ticket-guard-tag header is kept in the request
      // that is sent.
      req.newBuilder().headers(headers).build()
    } else { // 不需要特殊处理
      req
    }

    // 记录请求耗时，随响应头一起上报。
    val start = System.currentTimeMillis()
    val response = chain.proceed(internalReq)
    // This is wall-clock milliseconds spent in chain.proceed, which includes the remaining
    // interceptors and the network call.
    val duration = System.currentTimeMillis() - start

    GuardHost.log("handleProvider: provider request respond.")
    GuardHost.report(
      ProviderRequest(req, duration, type, session),
      (response.headers() as List<Header>).toPairList()
    )

    return response
  }

  private fun handleConsumer(chain: Interceptor.Chain, target: String): SsResponse<*> {
    GuardHost.log("handleConsumer: start")
    var req: Request = chain.request()

    // remove bd-ticket-guard-target
    val headers = req.headers.toMutableList()
    // Removes every header with exactly this name, including duplicates, before the credential
    // headers are appended.
    val iterator = headers.iterator()
    while (iterator.hasNext()) {
      val next = iterator.next()
      if (next.name == "bd-ticket-guard-target") {
        iterator.remove()
      }
    }

    // 获取 请求头
    val reqHeaderBody: List<Pair<String, String>>? = GuardHost.consumerHeaders(
      ConsumerRequest(target, req)
    )
    // 返回 null 时按原请求发送。
    if (reqHeaderBody != null) {
      headers.addAll(reqHeaderBody.toTTNetHeaders())
      req = req.newBuilder()
        .headers(headers)
        .build()
    }
    return chain.proceed(req)
  }

}
