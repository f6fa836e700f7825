package com.ixvavex.ipmanager.nativeclass;

/**
 * Stand-in for the native network-card manager (a Windows device library): only the two beans
 * its callers read. IPManagerUtil fills them from java.net.NetworkInterface.
 */
public class IPManager {

	/** 一个IPv4地址及其子网掩码 */
	public static class IPPairBean {
		private final String ip;
		private final String ipMask;

		public IPPairBean(String ip, String ipMask) {
			this.ip = ip;
			this.ipMask = ipMask;
		}

		public String getIp() {
			return ip;
		}

		public String getIpMask() {
			return ipMask;
		}
	}

	/** 网卡信息：别名(如eth0)、名称(描述)、序号 */
	public static class NetCardInfoBean {
		private final String alias;
		private final String name;
		private final int seq;

		public NetCardInfoBean(String alias, String name, int seq) {
			this.alias = alias;
			this.name = name;
			this.seq = seq;
		}

		public String getAlias() {
			return alias;
		}

		public String getName() {
			return name;
		}

		public int getSeq() {
			return seq;
		}
	}
}
