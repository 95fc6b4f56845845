include "common.thrift"

namespace java com.qualatec.thrift.plugin

enum CountType {
    CountType_Text = 1,
    CountType_Dot = 2
}

/** An unread count: shown as its text, or as a dot; empty or "0" shows nothing. */
struct Count {
    1: CountType type,
    2: string text
}

struct Plugin {
    1: string pluginId,
    2: string title,
    3: string iconUrl,
    4: string messageKey = "",
    5: string linkUrl,
    6: Count count
}

struct GetUserProfilePluginListReq {
    1: i64 userId,
    2: common.CommonPageContext pageContext
}

struct GetUserProfilePluginListRsp {
    1: list<Plugin> pluginList,
    2: common.CommonPageContext pageContext
}
