/*
 * Lists the machine's interfaces by their NetworkInterface index and gives the IPv4 addresses of
 * the selected one, with masks computed from the prefix length. addIP and deleteAllIPs always
 * return -1 and change nothing.
 */
package com.ixvavex.ipmanager.nativeclass;

import java.net.Inet4Address;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the native network-card manager: lists this machine's cards and IPv4 addresses
 * through java.net.NetworkInterface. Adding or removing addresses is refused (non-zero), so it
 * never changes the machine's network.
 */
public class IPManagerUtil {

	/** 选中的网卡序号(NetworkInterface的index)，-1表示未选择；静态，新实例也沿用 */
	private static int selectedSeq = -1;

	/**
	 * 选择网卡；-1或不存在的序号表示未选择
	 */
	public void selectNetCard(int seq) {
		selectedSeq = seq;
	}

	/**
	 * 本机所有网卡，序号为NetworkInterface的index
	 */
	public List<IPManager.NetCardInfoBean> getNetCardInfo() {
		List<IPManager.NetCardInfoBean> l_card = new ArrayList<IPManager.NetCardInfoBean>();
		try {
			for(NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				l_card.add(new IPManager.NetCardInfoBean(ni.getName(), ni.getDisplayName(), ni.getIndex()));
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return l_card;
	}

	/**
	 * 选中网卡的IPv4地址和掩码(由前缀长度算出)；未选择时为空表
	 */
	public List<IPManager.IPPairBean> getAllIPs() {
		List<IPManager.IPPairBean> l_ip = new ArrayList<IPManager.IPPairBean>();
		try {
			NetworkInterface ni = selectedSeq < 0 ? null : NetworkInterface.getByIndex(selectedSeq);
			if(ni == null) {
				return l_ip;
			}
			for(InterfaceAddress ia : ni.getInterfaceAddresses()) {
				if(ia.getAddress() instanceof Inet4Address) {
					int prefix = ia.getNetworkPrefixLength();
					int mask = prefix == 0 ? 0 : -1 << (32 - prefix);
					l_ip.add(new IPManager.IPPairBean(ia.getAddress().getHostAddress(),
							(mask >>> 24) + "." + (mask >> 16 & 255) + "." + (mask >> 8 & 255) + "." + (mask & 255)));
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return l_ip;
	}

	/**
	 * 给选中网卡添加IP：不支持，返回-1，不改动本机网络
	 */
	public int addIP(String ip, String ipMask) {
		return -1;
	}

	/**
	 * 删除选中网卡上分配的IP：不支持，返回-1，不改动本机网络
	 */
	public int deleteAllIPs() {
		return -1;
	}
}
