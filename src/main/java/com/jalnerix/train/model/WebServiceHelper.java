/*
 * Calls a remote tag-status service in two ways. The SOAP path needs SetMethod first, which builds
 * the request object. Any SetProperty calls come next, and then Request sends the call and returns
 * the response body, or null on any exception. postMac instead sends a form POST carrying one MAC
 * and returns the body after TrainUtil.dealWithRoomLocateXml processes it. Both paths send to the
 * same URL field.
 */
package com.jalnerix.train.model;

import android.util.Log;

import com.jalnerix.train.utils.TrainUtil;

import java.io.IOException;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebServiceHelper {
	private String NAMESPACE = "http://www.uradiosys.com/";
	private String METHOD_NAME = "GetTagStatus";
	/**
	 * The endpoint comes from the train.tagservice.url system property when it is set, and
	 * otherwise from the default given here.
	 */
	private String URL = System.getProperty("train.tagservice.url", "http://10.200.20.42:8001/ServiceApi.asmx/GetTagStatus");
	private String SOAP_ACTION = NAMESPACE + METHOD_NAME;
	private SoapObject rpc;
	private HttpTransportSE ht = null;

	/**
	 * 设置方法但不执行任何WS操作
	 * */
	public boolean SetMethod(String Method) {
		try {
			METHOD_NAME = Method;
			SOAP_ACTION = NAMESPACE + METHOD_NAME;
			// A fresh request object drops every property added for the previous method.
			rpc = new SoapObject(NAMESPACE, this.METHOD_NAME);
			return true;
		} catch (Exception er) {
			er.printStackTrace();
			return false;
		}
	}

	/**
	 * 设置方法变量
	 * */
	public void SetProperty(String Name, Object value) {
		// Throws NullPointerException unless SetMethod has run first, since rpc starts out null.
		rpc.addProperty(Name, value);
	}

	/**
	 * 发送SOAP请求，失败时返回null
	 * */
	public SoapObject Request(int TimeOut) {
		try {
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			
			envelope.bodyOut = rpc;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);

			
			// TimeOut is handed to the transport as its timeout in milliseconds.
			ht = new HttpTransportSE(URL, TimeOut);
			
			
			ht.debug = true;
			ht.call(SOAP_ACTION, envelope);

			return (SoapObject) envelope.bodyIn;
		} catch (Exception ea) {
			ea.printStackTrace();
			return null;
		}

	}

	public String postMac(String native_Mac){
		try 
		{
			HttpClient client = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(URL);
			HttpGet httpGet = new HttpGet(URL);

			// The MAC is upper-cased, so "ab:cd" is sent as the body tagMac=AB:CD.
			StringEntity entity = new StringEntity("tagMac=" + StringUtils.upperCase(native_Mac));
			entity.setContentType("application/x-www-form-urlencoded");
			httpPost.setEntity(entity); //设置请求参数
			HttpResponse response = client.execute(httpPost); //使用execute方法发送HTTP Post请求，并返回HttpResponse对象  
				HttpEntity resEntity = response.getEntity();
				String entityString = EntityUtils.toString(resEntity);
				Log.d("WebServiceHelp","[get] entityString "+entityString);
				entityString = TrainUtil.dealWithRoomLocateXml(entityString);
			return entityString;
		} catch (ClientProtocolException e) 
		{
			e.printStackTrace();
		} catch (IOException e) 
		{
			e.printStackTrace();
		}  
		
		// Reached only after a ClientProtocolException or IOException; other runtime exceptions
		// propagate to the caller.
		return null;
	}
	
}
