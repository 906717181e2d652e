package com.ixbeno.content.response

/**
 * 权限信息
 */
class DevicePrivilege : BasePrivilege() {
}
