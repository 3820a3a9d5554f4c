/*
 * Declares the calls fragments use to hand selected data to other fragments and to read it back.
 * The data covers train lines, tickets, stations, plan lines, station lists and an icon path. Send
 * methods store a value for another fragment, and getters of the matching type return it. The two
 * ticket flag methods at the end have no send counterpart.
 */
package com.jalnerix.train.interfaces;

import com.jalnerix.train.model.Line;
import com.jalnerix.train.model.PlanLine;
import com.jalnerix.train.model.Station;
import com.jalnerix.train.model.Ticket;

import java.util.List;

/**
 * fragment跳转接口
 * 
 */
public interface FragmentInterface {
	/**
	 * 获取详细班次信息
	 * @return 详细班次信息
	 */
	public Line getLine();
	/**
	 * 发送选中的车票到购票Fragment
	 */
	public void sendTicketToTicketBuyFragment(Ticket ticket);
	/**
	 * 发送选中的车票到订单支付Fragment
	 */
	public void sendTicketToTicketPayFragment(Ticket ticket,boolean isFromPlanLine);
	/**
	 * 获取选中的车票
	 * @return 选中的车票
	 */
	public Ticket getTicket();
	/**
	 * 获取选中的出发站/终点站
	 * @return 选中的出发站/终点站
	 */
	public Station getStation();
	/**
	 * 发送选中的出发站/终点站及班次信息到站点Fragment
	 */
	public void sendStationToStationFragment(Station station,Line line);
	/**
	 * 发送包括出发地和目的地经过站的路线信息到路线预览Fragment
	 */
	public void sendPlanLineToLinePreViewFragment(PlanLine planLine);
	/**
	 * 获取路线预览Fragment所传过来的路线信息
	 * @return 包括出发地和目的地经过站的路线信息
	 */
	public PlanLine getPlanLine();
	/**
	 * 发送方案列表到路线选择列表Fragment
	 */
	public void sendPlanLineToLineChooseFragment(List<PlanLine> planLines);
	/**
	 * 获取路线选择Fragment所传过来的方案列表信息
	 * @return 方案列表
	 */
	public List<PlanLine> getPlanLines();
	/**
	 * 发送从起始站到目的站途中所经过的所有站点到列车运行详情Fragment
	 */
	public void sendAllStationsToLineDetailFragment(List<Station> stations);
	/**
	 * 获取列车运行详情Fragment所传过来的从起始站到目的站途中所经过的所有站点
	 * @return 从起始站到目的站途中所经过的所有站点
	 */
	public List<Station> getAllStationsInPlanLine();
	/**
	 * 发送详细班次信息到列车时刻Fragment
	 */
	public void sendLineToLineTimeFragment(Line line);
	/**
	 * 发送选择的头像路径到个人中心Fragment
	 */
	public void sendIconPathToPersonCenterFragment(String prePath);
	/**
	 * 获取选择的头像路径
	 * @return 头像路径
	 */
	public String getIconPath();
	
	/**
	 * fragment中的清票标识判定及使用
	 */
	public void clearTicketFromPlanLine();
	/**
	 * Read side of the plan-line ticket flag. The interface itself sets no link between this
	 * result and the isFromPlanLine argument above; that depends on the implementing class.
	 */
	public boolean isTicketFromPlanLine();
	
}
