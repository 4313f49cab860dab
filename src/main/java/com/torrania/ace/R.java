package com.torrania.ace;

@SuppressWarnings("all")
public final class R {

	/**
	 * {@link array}
	 */
	public static final class array {

		private array() {
		}

		/**
		 * {@link R.array#gender_array} = 0x7f030000
		 */
		public static final int gender_array = 0x7f030000;

		/**
		 * {@link R.array#pdf_options} = 0x7f030001
		 */
		public static final int pdf_options = 0x7f030001;
	}

	public static final class attr {

        private attr() {
        }

        public static final int batteryColor = 0x7f040067;

        public static final int charging = 0x7f0400af;

        public static final int level = 0x7f0402b4;

        public static final int levelColors = 0x7f0402b5;

        public static final int showValue = 0x7f0403f2;

        public static final int warningLevel = 0x7f0404f4;
    }

	/**
	 * {@link color}
	 */
	public static final class color {

		/**
		 * {@link R.color#baseBackground} = 0x7f060021
		 */
		public static final int baseBackground = 0x7f060021;

		/**
		 * {@link R.color#black} = 0x7f060022
		 */
		public static final int black = 0x7f060022;

		/**
		 * {@link R.color#button} = 0x7f060029
		 */
		public static final int button = 0x7f060029;

		/**
		 * {@link R.color#button_shadow} = 0x7f06002c
		 */
		public static final int button_shadow = 0x7f06002c;

		/**
		 * {@link R.color#fontColor} = 0x7f06005f
		 */
		public static final int fontColor = 0x7f06005f;

		/**
		 * {@link R.color#fontTitleColor} = 0x7f060060
		 */
		public static final int fontTitleColor = 0x7f060060;

		public static final int separator = 0x7f0602ec;

		/**
		 * {@link R.color#transparent} = 0x7f0602f5
		 */
		public static final int transparent = 0x7f0602f5;

		/**
		 * {@link R.color#white} = 0x7f0602f6
		 */
		public static final int white = 0x7f0602f6;

        private color() {
        }
    }

	/**
	 * {@link dimen}
	 */
	public static final class dimen {

        private dimen() {
        }

		/**
		 * {@link R.dimen#activity_horizontal_margin} = 0x7f070051
		 */
		public static final int activity_horizontal_margin = 0x7f070051;

		/**
		 * {@link R.dimen#activity_vertical_margin} = 0x7f070052
		 */
		public static final int activity_vertical_margin = 0x7f070052;

		/**
		 * {@link R.dimen#big} = 0x7f070054
		 */
		public static final int big = 0x7f070054;
	}

	/**
	 * {@link drawable}
	 */
	public static final class drawable {

		private drawable() {
		}

		/**
		 * {@link R.drawable#ic_delete_black_24dp} = 0x7f08008f
		 */
		public static final int ic_delete_black_24dp = 0x7f08008f;

		/**
		 * {@link R.drawable#ic_keyboard_arrow_right_black_24dp} = 0x7f080090
		 */
		public static final int ic_keyboard_arrow_right_black_24dp = 0x7f080090;

		/**
		 * {@link R.drawable#ic_launcher} = 0x7f080092
		 */
		public static final int ic_launcher = 0x7f080092;

		/**
		 * {@link R.drawable#medware_logo} = 0x7f0800be
		 */
		public static final int medware_logo = 0x7f0800be;

		/**
		 * {@link R.drawable#submit_button} = 0x7f0800f2
		 */
		public static final int submit_button = 0x7f0800f2;
	}

	/**
	 * {@link id}
	 */
	public static final class id {

		private id() {
		}

		/**
		 * {@link R.id#action_calibrate} = 0x7f09003a
		 */
		public static final int action_calibrate = 0x7f09003a;

		/**
		 * {@link R.id#action_settings} = 0x7f090044
		 */
		public static final int action_settings = 0x7f090044;

		/**
		 * {@link R.id#age_edit} = 0x7f090049
		 */
		public static final int age_edit = 0x7f090049;

		/**
		 * {@link R.id#back_but} = 0x7f09005a
		 */
		public static final int back_but = 0x7f09005a;

		/**
		 * {@link R.id#battery_state_but} = 0x7f09005d
		 */
		public static final int battery_state_but = 0x7f09005d;

		/**
		 * {@link R.id#battery_status} = 0x7f09005e
		 */
		public static final int battery_status = 0x7f09005e;

		/**
		 * {@link R.id#battery_status_container} = 0x7f09005f
		 */
		public static final int battery_status_container = 0x7f09005f;

		/**
		 * {@link R.id#battery_status_obtaining} = 0x7f090060
		 */
		public static final int battery_status_obtaining = 0x7f090060;

		/**
		 * {@link R.id#btnNextQuestion} = 0x7f09006a
		 */
		public static final int btnNextQuestion = 0x7f09006a;

		/**
		 * {@link R.id#btnOpenTemplate} = 0x7f09006b
		 */
		public static final int btnOpenTemplate = 0x7f09006b;

		/**
		 * {@link R.id#btnPreviousQuestion} = 0x7f09006c
		 */
		public static final int btnPreviousQuestion = 0x7f09006c;

		/**
		 * {@link R.id#btnSave} = 0x7f09006d
		 */
		public static final int btnSave = 0x7f09006d;

		/**
		 * {@link R.id#btnSaveTemplate} = 0x7f09006e
		 */
		public static final int btnSaveTemplate = 0x7f09006e;

		/**
		 * {@link R.id#btnScores} = 0x7f09006f
		 */
		public static final int btnScores = 0x7f09006f;

		/**
		 * {@link R.id#card_date_sel} = 0x7f090074
		 */
		public static final int card_date_sel = 0x7f090074;

		/**
		 * {@link R.id#city_edit} = 0x7f090083
		 */
		public static final int city_edit = 0x7f090083;

		/**
		 * {@link R.id#delete_studio_but} = 0x7f09009f
		 */
		public static final int delete_studio_but = 0x7f09009f;

		/**
		 * {@link R.id#email_edit} = 0x7f0900c1
		 */
		public static final int email_edit = 0x7f0900c1;

		/**
		 * {@link R.id#end_but} = 0x7f0900c5
		 */
		public static final int end_but = 0x7f0900c5;

		/**
		 * {@link R.id#end_date_container} = 0x7f0900c6
		 */
		public static final int end_date_container = 0x7f0900c6;

		/**
		 * {@link R.id#end_date_text} = 0x7f0900c7
		 */
		public static final int end_date_text = 0x7f0900c7;

		/**
		 * {@link R.id#flowmetryNumber_edit} = 0x7f0900da
		 */
		public static final int flowmetryNumber_edit = 0x7f0900da;

		/**
		 * {@link R.id#gender_spinner} = 0x7f0900df
		 */
		public static final int gender_spinner = 0x7f0900df;

		/**
		 * {@link R.id#graph1} = 0x7f0900e4
		 */
		public static final int graph1 = 0x7f0900e4;

		/**
		 * {@link R.id#imageView} = 0x7f0900f7
		 */
		public static final int imageView = 0x7f0900f7;

		/**
		 * {@link R.id#item_date} = 0x7f0900ff
		 */
		public static final int item_date = 0x7f0900ff;

		/**
		 * {@link R.id#item_name} = 0x7f090100
		 */
		public static final int item_name = 0x7f090100;

		/**
		 * {@link R.id#layoutAve} = 0x7f090106
		 */
		public static final int layoutAve = 0x7f090106;

		/**
		 * {@link R.id#layoutMaxVol} = 0x7f090107
		 */
		public static final int layoutMaxVol = 0x7f090107;

		/**
		 * {@link R.id#lblQADosSegVal} = 0x7f090108
		 */
		public static final int lblQADosSegVal = 0x7f090108;

		/**
		 * {@link R.id#lblQMaximo} = 0x7f090109
		 */
		public static final int lblQMaximo = 0x7f090109;

		/**
		 * {@link R.id#lblQMaximoVal} = 0x7f09010a
		 */
		public static final int lblQMaximoVal = 0x7f09010a;

		/**
		 * {@link R.id#lblQPromedio} = 0x7f09010b
		 */
		public static final int lblQPromedio = 0x7f09010b;

		/**
		 * {@link R.id#lblQPromedioVal} = 0x7f09010c
		 */
		public static final int lblQPromedioVal = 0x7f09010c;

		/**
		 * {@link R.id#lblQa2seg} = 0x7f09010d
		 */
		public static final int lblQa2seg = 0x7f09010d;

		/**
		 * {@link R.id#lblQuestionDescription} = 0x7f09010e
		 */
		public static final int lblQuestionDescription = 0x7f09010e;

		/**
		 * {@link R.id#lblQuestionType} = 0x7f09010f
		 */
		public static final int lblQuestionType = 0x7f09010f;

		/**
		 * {@link R.id#lblTAQMaxVal} = 0x7f090110
		 */
		public static final int lblTAQMaxVal = 0x7f090110;

		/**
		 * {@link R.id#lblTaQMax} = 0x7f090111
		 */
		public static final int lblTaQMax = 0x7f090111;

		/**
		 * {@link R.id#lblTiempoDescVal} = 0x7f090112
		 */
		public static final int lblTiempoDescVal = 0x7f090112;

		/**
		 * {@link R.id#lblTiempoDescenso} = 0x7f090113
		 */
		public static final int lblTiempoDescenso = 0x7f090113;

		/**
		 * {@link R.id#lblTiempoEntrePausas} = 0x7f090114
		 */
		public static final int lblTiempoEntrePausas = 0x7f090114;

		/**
		 * {@link R.id#lblTiempoNeto} = 0x7f090115
		 */
		public static final int lblTiempoNeto = 0x7f090115;

		/**
		 * {@link R.id#lblTiempoNetoVal} = 0x7f090116
		 */
		public static final int lblTiempoNetoVal = 0x7f090116;

		/**
		 * {@link R.id#lblTiempoPausasVal} = 0x7f090117
		 */
		public static final int lblTiempoPausasVal = 0x7f090117;

		/**
		 * {@link R.id#lblTiempoTotal} = 0x7f090118
		 */
		public static final int lblTiempoTotal = 0x7f090118;

		/**
		 * {@link R.id#lblTiempoTotalVal} = 0x7f090119
		 */
		public static final int lblTiempoTotalVal = 0x7f090119;

		/**
		 * {@link R.id#lblValor} = 0x7f09011a
		 */
		public static final int lblValor = 0x7f09011a;

		/**
		 * {@link R.id#lblVolHastaQMax} = 0x7f09011b
		 */
		public static final int lblVolHastaQMax = 0x7f09011b;

		/**
		 * {@link R.id#lblVolHastaQMaxVal} = 0x7f09011c
		 */
		public static final int lblVolHastaQMaxVal = 0x7f09011c;

		/**
		 * {@link R.id#lblVolTotalVal} = 0x7f09011d
		 */
		public static final int lblVolTotalVal = 0x7f09011d;

		/**
		 * {@link R.id#lblVolumenTotal} = 0x7f09011e
		 */
		public static final int lblVolumenTotal = 0x7f09011e;

		/**
		 * {@link R.id#listViewQuestions} = 0x7f090126
		 */
		public static final int listViewQuestions = 0x7f090126;

		/**
		 * {@link R.id#load_studio_but} = 0x7f090128
		 */
		public static final int load_studio_but = 0x7f090128;

		/**
		 * {@link R.id#loading} = 0x7f090129
		 */
		public static final int loading = 0x7f090129;

		/**
		 * {@link R.id#main} = 0x7f09012b
		 */
		public static final int main = 0x7f09012b;

		/**
		 * {@link R.id#name_search} = 0x7f090177
		 */
		public static final int name_search = 0x7f090177;

		/**
		 * {@link R.id#new_studio_but} = 0x7f090182
		 */
		public static final int new_studio_but = 0x7f090182;

		/**
		 * {@link R.id#no_result_text} = 0x7f090185
		 */
		public static final int no_result_text = 0x7f090185;

		/**
		 * {@link R.id#observations_edit} = 0x7f09018c
		 */
		public static final int observations_edit = 0x7f09018c;

		/**
		 * {@link R.id#patient_name_edit} = 0x7f0901aa
		 */
		public static final int patient_name_edit = 0x7f0901aa;

		/**
		 * {@link R.id#phone_edit} = 0x7f0901ad
		 */
		public static final int phone_edit = 0x7f0901ad;

		/**
		 * {@link R.id#print_flowmetry_but} = 0x7f0901b2
		 */
		public static final int print_flowmetry_but = 0x7f0901b2;

		/**
		 * {@link R.id#report_goout_but} = 0x7f0901b9
		 */
		public static final int report_goout_but = 0x7f0901b9;

		/**
		 * {@link R.id#save_as_zero_but} = 0x7f0901c1
		 */
		public static final int save_as_zero_but = 0x7f0901c1;

		/**
		 * {@link R.id#save_card_but} = 0x7f0901c2
		 */
		public static final int save_card_but = 0x7f0901c2;

		/**
		 * {@link R.id#save_flowmetry_but} = 0x7f0901c3
		 */
		public static final int save_flowmetry_but = 0x7f0901c3;

		/**
		 * {@link R.id#search_result_listview} = 0x7f0901d6
		 */
		public static final int search_result_listview = 0x7f0901d6;

		/**
		 * {@link R.id#see_flowmetry_report_but} = 0x7f0901d9
		 */
		public static final int see_flowmetry_report_but = 0x7f0901d9;

		/**
		 * {@link R.id#see_graph} = 0x7f0901da
		 */
		public static final int see_graph = 0x7f0901da;

		/**
		 * {@link R.id#see_ipss_but} = 0x7f0901db
		 */
		public static final int see_ipss_but = 0x7f0901db;

		/**
		 * {@link R.id#see_liverpool_females} = 0x7f0901dc
		 */
		public static final int see_liverpool_females = 0x7f0901dc;

		/**
		 * {@link R.id#see_liverpool_males} = 0x7f0901dd
		 */
		public static final int see_liverpool_males = 0x7f0901dd;

		/**
		 * {@link R.id#see_nemogram_but} = 0x7f0901de
		 */
		public static final int see_nemogram_but = 0x7f0901de;

		/**
		 * {@link R.id#see_patient_card_but} = 0x7f0901df
		 */
		public static final int see_patient_card_but = 0x7f0901df;

		/**
		 * {@link R.id#see_report_but} = 0x7f0901e0
		 */
		public static final int see_report_but = 0x7f0901e0;

		/**
		 * {@link R.id#send_mail_but} = 0x7f0901e4
		 */
		public static final int send_mail_but = 0x7f0901e4;

		/**
		 * {@link R.id#send_studio_but} = 0x7f0901e5
		 */
		public static final int send_studio_but = 0x7f0901e5;

		/**
		 * {@link R.id#start_but} = 0x7f090205
		 */
		public static final int start_but = 0x7f090205;

		/**
		 * {@link R.id#start_date_container} = 0x7f090206
		 */
		public static final int start_date_container = 0x7f090206;

		/**
		 * {@link R.id#start_date_text} = 0x7f090207
		 */
		public static final int start_date_text = 0x7f090207;

		/**
		 * {@link R.id#submit_button} = 0x7f09020e
		 */
		public static final int submit_button = 0x7f09020e;

		/**
		 * {@link R.id#textView} = 0x7f090225
		 */
		public static final int textView = 0x7f090225;

		/**
		 * {@link R.id#textView4} = 0x7f090226
		 */
		public static final int textView4 = 0x7f090226;

		/**
		 * {@link R.id#txtReport} = 0x7f090240
		 */
		public static final int txtReport = 0x7f090240;

		/**
		 * {@link R.id#welfare_edit} = 0x7f09024f
		 */
		public static final int welfare_edit = 0x7f09024f;
	}

	/**
	 * {@link layout}
	 */
	public static final class layout {

		/**
		 * {@link R.layout#activity_battery_status} = 0x7f0c001c
		*/
		public static final int activity_battery_status = 0x7f0c001c;

		/**
		 * {@link R.layout#activity_calibrate} = 0x7f0c001d
		 */
		public static final int activity_calibrate = 0x7f0c001d;

		/**
		 * {@link R.layout#activity_flowmetry} = 0x7f0c001e
		 */
		public static final int activity_flowmetry = 0x7f0c001e;

		/**
		 * {@link R.layout#activity_flowmetry_result} = 0x7f0c001f
		 */
		public static final int activity_flowmetry_result = 0x7f0c001f;

		/**
		 * {@link R.layout#activity_main} = 0x7f0c0020
		 */
		public static final int activity_main = 0x7f0c0020;

		/**
		 * {@link R.layout#activity_medic_report} = 0x7f0c0021
		 */
		public static final int activity_medic_report = 0x7f0c0021;

		/**
		 * {@link R.layout#activity_nomogram} = 0x7f0c0022
		 */
		public static final int activity_nomogram = 0x7f0c0022;

		/**
		 * {@link R.layout#activity_nomogram_menu} = 0x7f0c0023
		 */
		public static final int activity_nomogram_menu = 0x7f0c0023;

		/**
		 * {@link R.layout#activity_patient_card} = 0x7f0c0024
		 */
		public static final int activity_patient_card = 0x7f0c0024;

		/**
		 * {@link R.layout#activity_permissions} = 0x7f0c0025
		 */
		public static final int activity_permissions = 0x7f0c0025;

		/**
		 * {@link R.layout#activity_splash} = 0x7f0c0026
		 */
		public static final int activity_splash = 0x7f0c0026;

		/**
		 * {@link R.layout#activity_study_results} = 0x7f0c0027
		 */
		public static final int activity_study_results = 0x7f0c0027;

		/**
		 * {@link R.layout#activity_study_search} = 0x7f0c0028
		 */
		public static final int activity_study_search = 0x7f0c0028;

		/**
		 * {@link R.layout#activity_study_search_result} = 0x7f0c0029
		 */
		public static final int activity_study_search_result = 0x7f0c0029;

		/**
		 * {@link R.layout#activity_survey_ipss} = 0x7f0c002a
		 */
		public static final int activity_survey_ipss = 0x7f0c002a;

		/**
		 * {@link R.layout#container_battery_status} = 0x7f0c002b
		 */
		public static final int container_battery_status = 0x7f0c002b;

		/**
		 * {@link R.layout#item_delete_result} = 0x7f0c003e
		 */
		public static final int item_delete_result = 0x7f0c003e;

		/**
		 * {@link R.layout#item_search_result} = 0x7f0c003f
		 */
		public static final int item_search_result = 0x7f0c003f;

		/**
		 * {@link R.layout#map_adapter_item} = 0x7f0c0045
		 */
		public static final int map_adapter_item = 0x7f0c0045;

		private layout() {
		}
	}

	/**
	 * {@link menu}
	 */
	public static final class menu {

        private menu() {
        }

		/**
		 * {@link R.menu#main} = 0x7f0e0000
		 */
		public static final int main = 0x7f0e0000;
	}

	/**
	 * {@link string}
	 */
	public static final class string {

        private string() {
        }

		/**
		 * {@link R.string#accept} = 0x7f10001b
		 */
		public static final int accept = 0x7f10001b;

		/**
		 * {@link R.string#action_settings} = 0x7f10001c
		 */
		public static final int action_settings = 0x7f10001c;

		/**
		 * {@link R.string#age} = 0x7f10001d
		 */
		public static final int age = 0x7f10001d;

		/**
		 * {@link R.string#app_name} = 0x7f10001f
		 */
		public static final int app_name = 0x7f10001f;

		/**
		 * {@link R.string#battery_error} = 0x7f100021
		 */
		public static final int battery_error = 0x7f100021;

		/**
		 * {@link R.string#battery_error_2} = 0x7f100022
		 */
		public static final int battery_error_2 = 0x7f100022;

		/**
		 * {@link R.string#battery_status} = 0x7f100023
		 */
		public static final int battery_status = 0x7f100023;

		/**
		 * {@link R.string#bt_connection_error} = 0x7f10002a
		 */
		public static final int bt_connection_error = 0x7f10002a;

		/**
		 * {@link R.string#bt_printer_connection_error} = 0x7f10002b
		 */
		public static final int bt_printer_connection_error = 0x7f10002b;

		/**
		 * {@link R.string#cancel} = 0x7f100033
		 */
		public static final int cancel = 0x7f100033;

		/**
		 * {@link R.string#city} = 0x7f100037
		 */
		public static final int city = 0x7f100037;

		/**
		 * {@link R.string#create} = 0x7f100039
		 */
		public static final int create = 0x7f100039;

		/**
		 * {@link R.string#date} = 0x7f10003a
		 */
		public static final int date = 0x7f10003a;

		/**
		 * {@link R.string#dates} = 0x7f10003b
		 */
		public static final int dates = 0x7f10003b;

		/**
		 * {@link R.string#delete_study} = 0x7f10003c
		 */
		public static final int delete_study = 0x7f10003c;

		/**
		 * {@link R.string#email} = 0x7f10003d
		 */
		public static final int email = 0x7f10003d;

		/**
		 * {@link R.string#end} = 0x7f10003e
		 */
		public static final int end = 0x7f10003e;

		/**
		 * {@link R.string#erase} = 0x7f10003f
		 */
		public static final int erase = 0x7f10003f;

		/**
		 * {@link R.string#error} = 0x7f100040
		 */
		public static final int error = 0x7f100040;

		/**
		 * {@link R.string#flowmetry_number} = 0x7f100046
		 */
		public static final int flowmetry_number = 0x7f100046;

		/**
		 * {@link R.string#from} = 0x7f100047
		 */
		public static final int from = 0x7f100047;

		/**
		 * {@link R.string#fullname} = 0x7f100048
		 */
		public static final int fullname = 0x7f100048;

		/**
		 * {@link R.string#gender} = 0x7f100049
		 */
		public static final int gender = 0x7f100049;

		/**
		 * {@link R.string#getting_battery_status} = 0x7f10004a
		 */
		public static final int getting_battery_status = 0x7f10004a;

		/**
		 * {@link R.string#hello_world} = 0x7f10004b
		 */
		public static final int hello_world = 0x7f10004b;

		/**
		 * {@link R.string#load_liverpool_females} = 0x7f10004f
		 */
		public static final int load_liverpool_females = 0x7f10004f;

		/**
		 * {@link R.string#load_liverpool_males} = 0x7f100050
		 */
		public static final int load_liverpool_males = 0x7f100050;

		/**
		 * {@link R.string#load_study} = 0x7f100051
		 */
		public static final int load_study = 0x7f100051;

		/**
		 * {@link R.string#loading} = 0x7f100052
		 */
		public static final int loading = 0x7f100052;

		/**
		 * {@link R.string#nemogram} = 0x7f1000b7
		 */
		public static final int nemogram = 0x7f1000b7;

		/**
		 * {@link R.string#new_flowmetry} = 0x7f1000b8
		 */
		public static final int new_flowmetry = 0x7f1000b8;

		/**
		 * {@link R.string#new_study} = 0x7f1000b9
		 */
		public static final int new_study = 0x7f1000b9;

		/**
		 * {@link R.string#no_results_found} = 0x7f1000ba
		 */
		public static final int no_results_found = 0x7f1000ba;

		/**
		 * {@link R.string#observations} = 0x7f1000bb
		 */
		public static final int observations = 0x7f1000bb;

		/**
		 * {@link R.string#ok} = 0x7f1000bc
		 */
		public static final int ok = 0x7f1000bc;

		/**
		 * {@link R.string#patient_card} = 0x7f1000c2
		 */
		public static final int patient_card = 0x7f1000c2;

		/**
		 * {@link R.string#patient_name} = 0x7f1000c3
		 */
		public static final int patient_name = 0x7f1000c3;

		/**
		 * {@link R.string#pause} = 0x7f1000c4
		 */
		public static final int pause = 0x7f1000c4;

		/**
		 * {@link R.string#phone} = 0x7f1000c5
		 */
		public static final int phone = 0x7f1000c5;

		/**
		 * {@link R.string#print} = 0x7f1000c6
		 */
		public static final int print = 0x7f1000c6;

		/**
		 * {@link R.string#quit} = 0x7f1000c7
		 */
		public static final int quit = 0x7f1000c7;

		/**
		 * {@link R.string#register} = 0x7f1000c8
		 */
		public static final int register = 0x7f1000c8;

		/**
		 * {@link R.string#reinit} = 0x7f1000c9
		 */
		public static final int reinit = 0x7f1000c9;

		/**
		 * {@link R.string#report} = 0x7f1000ca
		 */
		public static final int report = 0x7f1000ca;

		/**
		 * {@link R.string#save} = 0x7f1000cb
		*/
		public static final int save = 0x7f1000cb;

		/**
		 * {@link R.string#search} = 0x7f1000cc
		 */
		public static final int search = 0x7f1000cc;

		/**
		 * {@link R.string#search_results} = 0x7f1000ce
		 */
		public static final int search_results = 0x7f1000ce;

		/**
		 * {@link R.string#search_study} = 0x7f1000cf
		 */
		public static final int search_study = 0x7f1000cf;

		/**
		 * {@link R.string#see_flowmetry_report} = 0x7f1000d3
		 */
		public static final int see_flowmetry_report = 0x7f1000d3;

		/**
		 * {@link R.string#see_studio} = 0x7f1000d4
		 */
		public static final int see_studio = 0x7f1000d4;

		/**
		 * {@link R.string#send} = 0x7f1000d5
		 */
		public static final int send = 0x7f1000d5;

		/**
		 * {@link R.string#send_study} = 0x7f1000d6
		 */
		public static final int send_study = 0x7f1000d6;

		/**
		 * {@link R.string#show_battery} = 0x7f1000d7
		 */
		public static final int show_battery = 0x7f1000d7;

		/**
		 * {@link R.string#show_battery_status} = 0x7f1000d8
		 */
		public static final int show_battery_status = 0x7f1000d8;

		public static final int sure_erase = 0x7f1000dc;

		/**
		 * {@link R.string#survey_ipss} = 0x7f1000dd
		 */
		public static final int survey_ipss = 0x7f1000dd;

		/**
		 * {@link R.string#title_activity_calibrate} = 0x7f1000de
		 */
		public static final int title_activity_calibrate = 0x7f1000de;

		/**
		 * {@link R.string#title_activity_flowmetry_result} = 0x7f1000df
		 */
		public static final int title_activity_flowmetry_result = 0x7f1000df;

		/**
		 * {@link R.string#title_activity_load} = 0x7f1000e0
		 */
		public static final int title_activity_load = 0x7f1000e0;

		/**
		 * {@link R.string#title_activity_main} = 0x7f1000e1
		 */
		public static final int title_activity_main = 0x7f1000e1;

		/**
		 * {@link R.string#title_activity_menu} = 0x7f1000e2
		 */
		public static final int title_activity_menu = 0x7f1000e2;

		/**
		 * {@link R.string#title_activity_patient_card} = 0x7f1000e3
		 */
		public static final int title_activity_patient_card = 0x7f1000e3;

		/**
		 * {@link R.string#title_activity_report} = 0x7f1000e4
		 */
		public static final int title_activity_report = 0x7f1000e4;

		/**
		 * {@link R.string#title_activity_settings} = 0x7f1000e5
		 */
		public static final int title_activity_settings = 0x7f1000e5;

		/**
		 * {@link R.string#title_activity_study_results} = 0x7f1000e6
		 */
		public static final int title_activity_study_results = 0x7f1000e6;

		/**
		 * {@link R.string#title_activity_survey_ipss} = 0x7f1000e7
		 */
		public static final int title_activity_survey_ipss = 0x7f1000e7;

		/**
		 * {@link R.string#to} = 0x7f1000e8
		 */
		public static final int to = 0x7f1000e8;

		/**
		 * {@link R.string#versionName} = 0x7f1000e9
		 */
		public static final int versionName = 0x7f1000e9;

		/**
		 * {@link R.string#welfare} = 0x7f1000ea
		 */
		public static final int welfare = 0x7f1000ea;
	}

	/**
	 * {@link style}
	 */
	public static final class style {

        private style() {
        }

		/**
		 * {@link R.style#AppTheme} = 0x7f11000b
		 */
		public static final int AppTheme = 0x7f11000b;

		/**
		 * {@link R.style#AppThemeNoActionBar} = 0x7f11000c
		 */
		public static final int AppThemeNoActionBar = 0x7f11000c;
	}

	public static final class styleable {

        private styleable() {
        }

        public static final int[] BatteryView = {
            0x7f040067, 0x7f0400af, 0x7f0402b4, 0x7f0402b5,
            0x7f0403f2, 0x7f0404f4
        };

        public static final int BatteryView_batteryColor = 0;

        public static final int BatteryView_charging = 1;

        public static final int BatteryView_level = 2;

        public static final int BatteryView_levelColors = 3;

        public static final int BatteryView_showValue = 4;

        public static final int BatteryView_warningLevel = 5;
    }

	/**
	 * {@link xml}
	 */
	public static final class xml {

		private xml() {
		}

		/**
		 * {@link R.xml#file_paths} = 0x7f130000
		 */
		public static final int file_paths = 0x7f130000;

		/**
		 * {@link R.xml#preferences} = 0x7f130001
		 */
		public static final int preferences = 0x7f130001;
	}

	private R() {
	}
}
