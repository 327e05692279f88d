package ir.lornelix.core;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {}

    public static final class anim {
        private anim() {}

        public static final int fade_in=0x7f010000;
        public static final int fade_out=0x7f010001;
    }
    public static final class color {
        private color() {}

        public static final int _bg_item_payman1=0x7f030000;
        public static final int _bg_item_payman2=0x7f030001;
        public static final int activity_transparent=0x7f030002;
        public static final int bg_seek_bar=0x7f030003;
        public static final int button_font=0x7f030004;
        public static final int failed=0x7f030010;
        public static final int line=0x7f030011;
        public static final int line_list=0x7f030012;
        public static final int line_success=0x7f030013;
        public static final int main=0x7f030014;
        public static final int main_top=0x7f030015;
        public static final int portal_selection=0x7f030018;
        public static final int price_first=0x7f030019;
        public static final int price_font=0x7f03001a;
        public static final int progress=0x7f03001b;
        public static final int refresh=0x7f03001c;
        public static final int selected_portal=0x7f03001f;
        public static final int success=0x7f030021;
        public static final int text_font=0x7f030022;
        public static final int transparent=0x7f030023;
    }
    public static final class dimen {
        private dimen() {}

        public static final int _m_80=0x7f040000;
        public static final int h_0=0x7f040008;
        public static final int h_1=0x7f040009;
        public static final int h_120=0x7f04000a;
        public static final int h_16=0x7f04000b;
        public static final int h_24=0x7f04000c;
        public static final int h_30=0x7f04000d;
        public static final int h_42=0x7f04000e;
        public static final int h_48=0x7f04000f;
        public static final int h_78=0x7f040010;
        public static final int h_94=0x7f040011;
        public static final int height_activity_add_payman=0x7f040012;
        public static final int height_activity_banking_portal_selection=0x7f040013;
        public static final int height_activity_banking_portal_selection_phone=0x7f040014;
        public static final int height_activity_directdebit=0x7f040015;
        public static final int height_activity_failed_result=0x7f040016;
        public static final int height_activity_phone_register=0x7f040017;
        public static final int height_activity_success_result=0x7f040018;
        public static final int m_1=0x7f040019;
        public static final int m_10=0x7f04001a;
        public static final int m_12=0x7f04001b;
        public static final int m_128=0x7f04001c;
        public static final int m_14=0x7f04001d;
        public static final int m_16=0x7f04001e;
        public static final int m_18=0x7f04001f;
        public static final int m_2=0x7f040020;
        public static final int m_20=0x7f040021;
        public static final int m_22=0x7f040022;
        public static final int m_24=0x7f040023;
        public static final int m_26=0x7f040024;
        public static final int m_27=0x7f040025;
        public static final int m_28=0x7f040026;
        public static final int m_2_5=0x7f040027;
        public static final int m_3=0x7f040028;
        public static final int m_30=0x7f040029;
        public static final int m_32=0x7f04002a;
        public static final int m_4=0x7f04002b;
        public static final int m_6=0x7f04002c;
        public static final int m_64=0x7f04002d;
        public static final int m_8=0x7f04002e;
        public static final int p_1=0x7f04003e;
        public static final int p_10=0x7f04003f;
        public static final int p_12=0x7f040040;
        public static final int p_14=0x7f040041;
        public static final int p_16=0x7f040042;
        public static final int p_18=0x7f040043;
        public static final int p_2=0x7f040044;
        public static final int p_20=0x7f040045;
        public static final int p_22=0x7f040046;
        public static final int p_24=0x7f040047;
        public static final int p_26=0x7f040048;
        public static final int p_28=0x7f040049;
        public static final int p_3=0x7f04004a;
        public static final int p_30=0x7f04004b;
        public static final int p_32=0x7f04004c;
        public static final int p_36=0x7f04004d;
        public static final int p_4=0x7f04004e;
        public static final int p_6=0x7f04004f;
        public static final int p_64=0x7f040050;
        public static final int p_8=0x7f040051;
        public static final int p_seekBar=0x7f040052;
        public static final int popup_title=0x7f040053;
        public static final int price=0x7f040054;
        public static final int progress_text=0x7f040055;
        public static final int t_10=0x7f040056;
        public static final int t_12=0x7f040057;
        public static final int t_13=0x7f040058;
        public static final int t_14=0x7f040059;
        public static final int t_15=0x7f04005a;
        public static final int t_16=0x7f04005b;
        public static final int t_18=0x7f04005c;
        public static final int t_19=0x7f04005d;
        public static final int t_20=0x7f04005e;
        public static final int t_22=0x7f04005f;
        public static final int t_24=0x7f040060;
        public static final int w_0=0x7f040061;
        public static final int w_1=0x7f040062;
        public static final int w_100=0x7f040063;
        public static final int w_150=0x7f040064;
        public static final int w_16=0x7f040065;
        public static final int w_24=0x7f040066;
        public static final int w_42=0x7f040067;
        public static final int w_48=0x7f040068;
        public static final int w_50=0x7f040069;
        public static final int w_60=0x7f04006a;
        public static final int w_78=0x7f04006b;
    }
    public static final class drawable {
        private drawable() {}

        public static final int ansar=0x7f050000;
        public static final int ayandeh=0x7f050001;
        public static final int bg_disable=0x7f050002;
        public static final int bg_edit_text=0x7f050003;
        public static final int bg_failed=0x7f050004;
        public static final int bg_list=0x7f050005;
        public static final int bg_main=0x7f050006;
        public static final int bg_price=0x7f050007;
        public static final int bg_seek_bar_start=0x7f050008;
        public static final int bg_success=0x7f050009;
        public static final int day=0x7f05001d;
        public static final int eqtesadnovin=0x7f05001e;
        public static final int gardeshgari=0x7f05001f;
        public static final int hekmatiranian=0x7f050022;
        public static final int ic_bank_portal=0x7f050023;
        public static final int ic_bubble=0x7f050024;
        public static final int ic_certificate=0x7f050025;
        public static final int ic_down=0x7f050026;
        public static final int ic_failed=0x7f050027;
        public static final int ic_in_app_pay=0x7f050028;
        public static final int ic_logo=0x7f05002a;
        public static final int ic_personal_account=0x7f05002b;
        public static final int ic_success=0x7f05002d;
        public static final int ic_wallet=0x7f05002e;
        public static final int iranzamin=0x7f05002f;
        public static final int karafarin=0x7f050030;
        public static final int keshavarzi=0x7f050031;
        public static final int kowsar=0x7f050032;
        public static final int markazi=0x7f050033;
        public static final int maskan=0x7f050034;
        public static final int mehreiran=0x7f050035;
        public static final int mehreqtesad=0x7f050036;
        public static final int mellat=0x7f050037;
        public static final int melli=0x7f050038;
        public static final int noorbank=0x7f050039;
        public static final int parsian=0x7f050046;
        public static final int pasargad=0x7f050047;
        public static final int postbank=0x7f050048;
        public static final int qavamin=0x7f050049;
        public static final int refahkargaran=0x7f05004a;
        public static final int resalat=0x7f05004b;
        public static final int saderat=0x7f05004c;
        public static final int saman=0x7f05004d;
        public static final int sanatmadan=0x7f05004e;
        public static final int sarmayeh=0x7f05004f;
        public static final int sepah=0x7f050050;
        public static final int shahr=0x7f050051;
        public static final int sina=0x7f050052;
        public static final int tejarat=0x7f050053;
        public static final int tooseh=0x7f050054;
        public static final int toosehsaderat=0x7f050055;
        public static final int toosehtaavon=0x7f050056;
    }
    public static final class id {
        private id() {}

        public static final int btnVelriRa=0x7f06000c;
        public static final int btnDetail=0x7f06000d;
        public static final int btnPayment=0x7f06000e;
        public static final int edtCode=0x7f060016;
        public static final int edtDailyCount=0x7f060017;
        public static final int edtEndDate=0x7f060018;
        public static final int edtEndDateMonth=0x7f060019;
        public static final int edtMobileNumber=0x7f06001a;
        public static final int edtMonthlyCount=0x7f06001b;
        public static final int edtPhone=0x7f06001c;
        public static final int edtStartDate=0x7f06001d;
        public static final int imgAppLogo=0x7f060026;
        public static final int imgBank=0x7f060027;
        public static final int imgBankPortal=0x7f060028;
        public static final int imgBankSelectionLabel=0x7f060029;
        public static final int imgBtnFailed=0x7f06002a;
        public static final int imgBtnPayment=0x7f06002b;
        public static final int imgBtnPhone=0x7f06002c;
        public static final int imgBtnSuccess=0x7f06002d;
        public static final int imgCard=0x7f06002e;
        public static final int imgCertificate=0x7f06002f;
        public static final int imgInAppPay=0x7f060030;
        public static final int imgPersonalAccount=0x7f060031;
        public static final int imgPhone=0x7f060032;
        public static final int imgPrice=0x7f060033;
        public static final int imgPriceIndicator=0x7f060034;
        public static final int imgProgress=0x7f060035;
        public static final int imgSdkLogo=0x7f060036;
        public static final int imgWallet=0x7f060037;
        public static final int llVelriRa=0x7f06003e;
        public static final int llAppName=0x7f06003f;
        public static final int llBtnFailed=0x7f060040;
        public static final int llBtnPhone=0x7f060041;
        public static final int llBtnSuccess=0x7f060042;
        public static final int llField=0x7f060043;
        public static final int llMain=0x7f060044;
        public static final int llPriceIndicator=0x7f060045;
        public static final int llProgress=0x7f060046;
        public static final int llResendCode=0x7f060047;
        public static final int lstPayman=0x7f060048;
        public static final int progressLayout=0x7f06004e;
        public static final int rlBackBtn=0x7f060052;
        public static final int rlBankSelection=0x7f060053;
        public static final int rlBankSelectionLabel=0x7f060054;
        public static final int rlIndicatorPrice=0x7f060055;
        public static final int rlMainPage=0x7f060056;
        public static final int rlPhone=0x7f060057;
        public static final int rlPhoneBtn=0x7f060058;
        public static final int rlPrice=0x7f060059;
        public static final int rlSeekBarMain=0x7f06005a;
        public static final int rlServiceInfo=0x7f06005b;
        public static final int rlTop=0x7f06005c;
        public static final int rlWebUrl=0x7f06005d;
        public static final int seekBarPrice=0x7f06005e;
        public static final int spBank=0x7f06005f;
        public static final int txtVelriRa=0x7f06006a;
        public static final int txtAmount=0x7f06006b;
        public static final int txtAmountColon=0x7f06006c;
        public static final int txtAmountLabel=0x7f06006d;
        public static final int txtAppLabel=0x7f06006e;
        public static final int txtAppName=0x7f06006f;
        public static final int txtBankName=0x7f060070;
        public static final int txtBankPortNumber=0x7f060071;
        public static final int txtBankPortNumberLabel=0x7f060072;
        public static final int txtBankSelectionLabel=0x7f060073;
        public static final int txtBtnFailed=0x7f060074;
        public static final int txtBtnPhone=0x7f060075;
        public static final int txtBtnSuccess=0x7f060076;
        public static final int txtCard=0x7f060077;
        public static final int txtCardLabel=0x7f060078;
        public static final int txtDailyCount=0x7f060079;
        public static final int txtDotServiceInfo=0x7f06007a;
        public static final int txtEndDate=0x7f06007b;
        public static final int txtEndDateMonth=0x7f06007c;
        public static final int txtEndPrice=0x7f06007d;
        public static final int txtFailedHeader=0x7f06007e;
        public static final int txtHeader1=0x7f06007f;
        public static final int txtHeader2=0x7f060080;
        public static final int txtHeader2Colon=0x7f060081;
        public static final int txtMonthlyCount=0x7f060082;
        public static final int txtPayPayman=0x7f060083;
        public static final int txtPhone=0x7f060084;
        public static final int txtPrice=0x7f060085;
        public static final int txtPriceLabel=0x7f060086;
        public static final int txtPriceLimit=0x7f060087;
        public static final int txtPriceLimitLabel=0x7f060088;
        public static final int txtPricePostfix=0x7f060089;
        public static final int txtProgress=0x7f06008a;
        public static final int txtResend=0x7f06008b;
        public static final int txtSelectAccount=0x7f06008c;
        public static final int txtServiceInfo=0x7f06008d;
        public static final int txtStartDate=0x7f06008e;
        public static final int txtStartPrice=0x7f06008f;
        public static final int txtSuccessHeader=0x7f060090;
        public static final int txtTerminalLabel=0x7f060091;
        public static final int txtTerminalName=0x7f060092;
        public static final int txtTerminalNumber=0x7f060093;
        public static final int txtTerminalNumberLabel=0x7f060094;
        public static final int txtTimer=0x7f060095;
        public static final int txtToman=0x7f060096;
        public static final int txtTransaction=0x7f060097;
        public static final int txtTransactionLabel=0x7f060098;
        public static final int txtWebUrl=0x7f060099;
        public static final int viewLine1=0x7f06009a;
        public static final int viewLine2=0x7f06009b;
        public static final int viewLine3=0x7f06009c;
        public static final int viewLine4=0x7f06009d;
        public static final int viewLine5=0x7f06009e;
        public static final int webview=0x7f06009f;
    }
    public static final class layout {
        private layout() {}

        public static final int activity_add_payman=0x7f080000;
        public static final int activity_add_payman_new=0x7f080001;
        public static final int item_bank=0x7f080002;
        public static final int activity_payment=0x7f080003;
        public static final int view_bank=0x7f080009;
    }
    public static final class string {
        private string() {}

        public static final int add_code=0x7f0a0000;
        public static final int add_payman=0x7f0a0001;
        public static final int add_phone=0x7f0a0002;
        public static final int amount_empty=0x7f0a0003;
        public static final int api_key_message=0x7f0a0004;
        public static final int app_label=0x7f0a0005;
        public static final int app_name=0x7f0a0006;
        public static final int back=0x7f0a0007;
        public static final int bank=0x7f0a0008;
        public static final int bank_name=0x7f0a0009;
        public static final int bank_port_number=0x7f0a000a;
        public static final int bank_portal=0x7f0a000b;
        public static final int bank_selection=0x7f0a000c;
        public static final int base_url=0x7f0a000d;
        public static final int card=0x7f0a000e;
        public static final int card_expiration_date=0x7f0a000f;
        public static final int cart_number=0x7f0a0010;
        public static final int colon=0x7f0a0011;
        public static final int cvv2=0x7f0a0024;
        public static final int daily_count=0x7f0a0025;
        public static final int dee=0x7f0a0026;
        public static final int default_period_time=0x7f0a0027;
        public static final int dot=0x7f0a0029;
        public static final int end_date=0x7f0a002a;
        public static final int end_price=0x7f0a002b;
        public static final int error_to_get_response=0x7f0a002c;
        public static final int exit=0x7f0a002d;
        public static final int failed=0x7f0a002e;
        public static final int file_download=0x7f0a002f;
        public static final int header_api_key_key=0x7f0a0031;
        public static final int header_content_typ_key=0x7f0a0032;
        public static final int header_content_typ_value=0x7f0a0033;
        public static final int in_app=0x7f0a0034;
        public static final int in_app_payment=0x7f0a0035;
        public static final int invalid_phone_number=0x7f0a0036;
        public static final int invalid_sms_code=0x7f0a0037;
        public static final int ipg_is_empty=0x7f0a0038;
        public static final int month=0x7f0a0039;
        public static final int monthly_count=0x7f0a003a;
        public static final int next_step=0x7f0a003c;
        public static final int not_set_phone_number=0x7f0a003d;
        public static final int ok=0x7f0a003e;
        public static final int order_id_empty=0x7f0a003f;
        public static final int payman_form=0x7f0a0040;
        public static final int payman_is_empty=0x7f0a0041;
        public static final int payment=0x7f0a0042;
        public static final int period=0x7f0a0043;
        public static final int phone=0x7f0a0044;
        public static final int phone_enter=0x7f0a0045;
        public static final int phone_number_empty=0x7f0a0046;
        public static final int portal_selection=0x7f0a0047;
        public static final int portal_selection_please=0x7f0a0048;
        public static final int prefix_phone=0x7f0a0049;
        public static final int price=0x7f0a004a;
        public static final int price_limit=0x7f0a004b;
        public static final int progress=0x7f0a004c;
        public static final int resend_code=0x7f0a004d;
        public static final int response_is_null=0x7f0a004e;
        public static final int rial=0x7f0a004f;
        public static final int second_card_password=0x7f0a0051;
        public static final int select_account=0x7f0a0052;
        public static final int send=0x7f0a0053;
        public static final int send_url=0x7f0a0054;
        public static final int service_info=0x7f0a0055;
        public static final int start_date=0x7f0a0056;
        public static final int start_price=0x7f0a0057;
        public static final int success=0x7f0a0059;
        public static final int task_continue=0x7f0a005a;
        public static final int terminal_name=0x7f0a005b;
        public static final int terminal_number=0x7f0a005c;
        public static final int the_amount_payable=0x7f0a005d;
        public static final int toman=0x7f0a005e;
        public static final int transaction=0x7f0a005f;
        public static final int transaction_id_is_empty=0x7f0a0060;
        public static final int uid_is_empty=0x7f0a0061;
        public static final int user_vas_not_registered=0x7f0a0062;
        public static final int year=0x7f0a0063;
    }
    public static final class style {
        private style() {}

        public static final int AlertThem=0x7f0b0000;
        public static final int LornelixThem=0x7f0b0001;
    }
}
