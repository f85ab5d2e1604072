/*
 * Copies the five ticket fields of an AccessTicketData into a new TicketEntity.
 */
package jaldalix.optional.aweme

import com.bytedance.sdk.open.aweme.openticket.openmodel.AccessTicketData
import com.bytedance.ttgame.tob.optional.aweme.api.data.TicketEntity

/**
 * @description: 数据类转换
 */
object TicketEntityConverter {
    /**转换为 TicketEntity*/
    fun toTicketEntity(data: AccessTicketData?): TicketEntity {
        val ticketEntity = TicketEntity()
        // A null input yields a fresh TicketEntity with its default field values rather than null.
        data?.let {
            ticketEntity.clientKey = it.clientKey
            ticketEntity.openId = it.openId
            ticketEntity.ticket = it.ticket
            ticketEntity.expireTime = it.expireTime
            ticketEntity.updateTimeStamp = it.updateTimeStamp
        }
        return ticketEntity
    }
}
