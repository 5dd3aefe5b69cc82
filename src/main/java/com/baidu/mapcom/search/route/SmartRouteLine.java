/*
 * Holds one route plan with its price, tag, tip, plan description, driver arrival estimate and a
 * nested list of further plans, and moves it through an Android Parcel. Each step in the line is a
 * SmartStep, which carries its own nodes, names, price and vehicle data. Writing and reading run
 * in one fixed order: the base RouteLine part first, then this class's fields. The Parcel
 * constructor must therefore read exactly what writeToParcel wrote.
 */
package com.baidu.mapcom.search.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapcom.search.core.RouteLine;
import com.baidu.mapcom.search.core.RouteNode;
import com.baidu.mapcom.search.core.RouteStep;

import java.util.List;

	public class SmartRouteLine extends RouteLine<SmartRouteLine.SmartStep> implements Parcelable {
		private String pbName;
		/**
		 * Nested plans of the same class, written and read recursively through CREATOR, so a null
		 * list reads back as null.
		 */
		private List<SmartRouteLine> pbList;
		private int price;
		
		/**
		* 标签说明
		*/
		private String tag;
		
		/**
		 * 说明文案
		 */
		private String tip;
		
		private String planDesc;
		
		/**
		* 司机到达预计时间
		*/
		private int driverEta;

		/**
		 * Rebuilds a line from a Parcel through the protected constructor and is also used to read
		 * the nested pbList.
		 */
		public static final Creator<SmartRouteLine> CREATOR = new Creator<SmartRouteLine>() {
			@Override
			public SmartRouteLine[] newArray(int size) {
				return new SmartRouteLine[size];
			}

			@Override
			public SmartRouteLine createFromParcel(Parcel source) {
				return new SmartRouteLine(source);
			}
		};

		public SmartRouteLine(){
		};

		/**
		 * Reads the base part first, then the fields in the order writeToParcel writes them:
		 * pbName, price, tag, tip, planDesc, driverEta, pbList. A change to either side must be
		 * mirrored in the other.
		 */
		protected SmartRouteLine(Parcel source) {
			super(source);
			pbName = source.readString();
			price = source.readInt();
			tag = source.readString();
			tip = source.readString();
			planDesc = source.readString();
			driverEta = source.readInt();
			pbList = source.createTypedArrayList(CREATOR);
		}

		@Override
		public List<SmartStep> getAllStep() {
			return super.getAllStep();
		}
		
		public int getDriverEta() {
			return driverEta;
		}

		public List<SmartRouteLine> getPbList() {
			return pbList;
		}
		public String getPbName() {
			return pbName;
		}

		public String getPlanDesc() {
			return planDesc;
		}
		
		public int getPrice() {
			return price;
		}

		public String getTag() {
			return tag;
		}

		public String getTip() {
			return tip;
		}

		public void setDriverEta(int driverEta) {
			this.driverEta = driverEta;
		}

		public void setPbList(List<SmartRouteLine> pbList) {
			this.pbList = pbList;
		}

		public void setPbName(String pbName) {
			this.pbName = pbName;
		}

		public void setPlanDesc(String planDesc) {
			this.planDesc = planDesc;
		}

		public void setPrice(int price) {
			this.price = price;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public void setTip(String tip) {
			this.tip = tip;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Sets the base type to SMARTSTEP before the base part is written, and passes 1 rather
			// than the caller's flags to the base write.
			super.setType(TYPE.SMARTSTEP);
			super.writeToParcel(dest, 1);
			dest.writeString(pbName);
			dest.writeInt(price);
			dest.writeString(tag);
			dest.writeString(tip);
			dest.writeString(planDesc);
			dest.writeInt(driverEta);
			// Each nested line is written by its own writeToParcel, so it is also set to
			// SMARTSTEP.
			dest.writeTypedList(pbList);
		}
		
		/**
		 * One leg of a smart route, with a step type, start and end nodes, names, end address,
		 * price, and a vehicle name with its stop count, serialized after the RouteStep base part.
		 */
		public static class SmartStep extends RouteStep implements Parcelable {
			private int type;
			private String ename;
			private String endAddress;
			private RouteNode sstartLocation;
			private RouteNode sendLocation;
			private String sname;		
			private int price;
			private String vehicleName;
			private int vehicleStopNum;
				
			public static final Creator<SmartStep> CREATOR = new Creator<SmartStep>() {
				@Override
				public SmartStep[] newArray(int size) {
					return new SmartStep[size];
				}

				@Override
				public SmartStep createFromParcel(Parcel source) {
					return new SmartStep(source);
				}
			};

			public SmartStep(){
			}

			/**
			 * Reads in the order writeToParcel writes. The two RouteNode values use RouteNode's
			 * class loader so readParcelable can find their class, and a node written as null
			 * reads back as null.
			 */
			protected SmartStep(Parcel source) {
				super(source);
				type = source.readInt();
				ename = source.readString();
				endAddress = source.readString();
				sstartLocation = source.readParcelable(RouteNode.class.getClassLoader());
				sendLocation = source.readParcelable(RouteNode.class.getClassLoader());
				sname = source.readString();
				price = source.readInt();
				vehicleName = source.readString();
				vehicleStopNum = source.readInt();
			}

			public String getEname() {
				return ename;
			}

			public String getEndAddress() {
				return endAddress;
			}

			public int getPrice() {
				return price;
			}

			public RouteNode getSendLocation() {
				return sendLocation;
			}

			public String getSname() {
				return sname;
			}

			public RouteNode getSstartLocation() {
				return sstartLocation;
			}

			public int getType() {
				return type;
			}

			public String getVehicleName() {
				return vehicleName;
			}

			public int getVehicleStopNum() {
				return vehicleStopNum;
			}

			public void setEname(String ename) {
				this.ename = ename;
			}

			public void setEndAddress(String endAddress) {
				this.endAddress = endAddress;
			}

			public void setPrice(int price) {
				this.price = price;
			}

			public void setSendLocation(RouteNode sendLocation) {
				this.sendLocation = sendLocation;
			}

			public void setSname(String sname) {
				this.sname = sname;
			}

			public void setSstartLocation(RouteNode sstartLocation) {
				this.sstartLocation = sstartLocation;
			}

			public void setType(int type) {
				this.type = type;
			}

			public void setVehicleName(String vehicleName) {
				this.vehicleName = vehicleName;
			}

			public void setVehicleStopNum(int vehicleStopNum) {
				this.vehicleStopNum = vehicleStopNum;
			}

			@Override
			public int describeContents() {
				return 0;
			}

			@Override
			public void writeToParcel(Parcel dest, int flags) {
				// The base part always gets flag 1, while the two nodes get the caller's flags.
				super.writeToParcel(dest, 1);
				dest.writeInt(type);
				dest.writeString(ename);
				dest.writeString(endAddress);
				dest.writeParcelable(sstartLocation, flags);
				dest.writeParcelable(sendLocation, flags);
				dest.writeString(sname);
				dest.writeInt(price);
				dest.writeString(vehicleName);
				dest.writeInt(vehicleStopNum);
			}

		}
			
	}
