// Stand-in for the platform's message center: stores each message in msg_message.
package kd.bos.workflow.message.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.id.ID;
import kd.bos.workflow.engine.msg.info.MessageInfo;

public class MessageCenterService implements IMessageCenterService {
    private static final String INSERT = "insert into msg_message (id, title, content, notifytype, userids, params,"
            + " bizdataid, nestbillno, contenturl, pubaccnumber, createtime) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    @Override
    public Map<String, Object> batchSendMessages(List<MessageInfo> messages) {
        List<Long> ids = new ArrayList<>();
        for (MessageInfo m : messages) {
            long id = ID.genLongId();
            DB.execute(DBRoute.basedata, INSERT, new Object[]{id, JSON.toJSONString(m.getMessageTitle()),
                    JSON.toJSONString(m.getMessageContent()), m.getNotifyType(), JSON.toJSONString(m.getUserIds()),
                    JSON.toJSONString(m.getParams()), m.getBizDataId(), m.getNestBillno(), m.getContentUrl(),
                    m.getPubaccNumber(), new Date()});
            ids.add(id);
        }
        return Collections.singletonMap("data", Collections.singletonMap("successMsgIds", ids));
    }
}
