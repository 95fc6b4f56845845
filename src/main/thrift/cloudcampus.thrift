include "common.thrift"
include "plugin.thrift"

namespace java com.qualatec.thrift.cloudcampus

enum RoleType {
    Parent = 1,
    Student = 2,
    Teacher = 3,
    Staff = 4,
    SchoolManager = 5,
    IndividualUser = 6
}

struct UserInfo {
    1: i64 userId,
    2: string nickName,
    3: string avatarURL,
    4: string tag,
    5: string schoolName,
    /** Class names separated by single spaces. */
    6: string classNames = "",
    7: string city,
    8: string gradeLevel,
    9: string phone
}

struct Role {
    1: RoleType type,
    2: string name
}

struct LoginReq {
    1: string account,
    2: string password
}

struct LoginRsp {
    1: UserInfo userInfo,
    2: list<Role> roles
}

exception AuthException {
    1: string reason
}

service CampusService {
    LoginRsp login(1: LoginReq req) throws (1: AuthException error),
    plugin.GetUserProfilePluginListRsp getUserProfilePluginList(1: plugin.GetUserProfilePluginListReq req)
}
