package com.dalvonix.emapp.plaevent.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one plan document. Each field reads the upper-case JSON key in its
 * SerializedName, and the Java name is that key with underscores dropped, e.g. DOCUMENT_NO to
 * DOCUMENTNO.
 */
public class PlaDocument
{
  /**
   * Every field carries Expose, so a Gson instance that excludes unexposed fields still reads and
   * writes all of them. Dates stay as the raw JSON strings and are not parsed.
   */
  @SerializedName("CREATE_DATE")
  @Expose
  private String CREATEDATE;
  @SerializedName("CREATE_UID")
  @Expose
  private Integer CREATEUID;
  @SerializedName("DEL_FLG")
  @Expose
  private String DELFLG;
  @SerializedName("DOCUMENT_NO")
  @Expose
  private String DOCUMENTNO;
  @SerializedName("ENTRY_PERSON")
  @Expose
  private String ENTRYPERSON;
  @SerializedName("EVENT_TYPE")
  @Expose
  private String EVENTTYPE;
  @SerializedName("LABEL")
  @Expose
  private String LABEL;
  /**
   * Ids are boxed Integers, so a key missing from the JSON leaves them null, not zero.
   */
  @SerializedName("PLA_ID")
  @Expose
  private Integer PLAID;
  @SerializedName("PLAN_NAME")
  @Expose
  private String PLANNAME;
  @SerializedName("PLAN_TYPE")
  @Expose
  private String PLANTYPE;
  @SerializedName("PREPARED_UNIT")
  @Expose
  private String PREPAREDUNIT;
  @SerializedName("RELEASE_DATE")
  @Expose
  private String RELEASEDATE;
  @SerializedName("RELEASE_UNIT")
  @Expose
  private String RELEASEUNIT;
  /**
   * Declared as Object, so Gson keeps whatever JSON type arrives: a number becomes a Double, a
   * string a String, an object a map. Check the runtime type before casting.
   */
  @SerializedName("SECURITY_LEVEL")
  @Expose
  private Object SECURITYLEVEL;
  @SerializedName("STATE")
  @Expose
  private String STATE;
  @SerializedName("UPDATE_DATE")
  @Expose
  private String UPDATEDATE;
  @SerializedName("UPDATE_UID")
  @Expose
  private Integer UPDATEUID;

  /**
   * @return The CREATEDATE
   */
  public String getCREATEDATE()
  {
    return CREATEDATE;
  }

  /**
   * @param CREATEDATE The CREATE_DATE
   */
  public void setCREATEDATE( String CREATEDATE )
  {
    this.CREATEDATE = CREATEDATE;
  }

  /**
   * @return The CREATEUID
   */
  public Integer getCREATEUID()
  {
    return CREATEUID;
  }

  /**
   * @param CREATEUID The CREATE_UID
   */
  public void setCREATEUID( Integer CREATEUID )
  {
    this.CREATEUID = CREATEUID;
  }

  /**
   * @return The DELFLG
   */
  public String getDELFLG()
  {
    return DELFLG;
  }

  /**
   * @param DELFLG The DEL_FLG
   */
  public void setDELFLG( String DELFLG )
  {
    this.DELFLG = DELFLG;
  }

  /**
   * @return The DOCUMENTNO
   */
  public String getDOCUMENTNO()
  {
    // PlaMainPresenterImpl hands this value, not PLAID, to the view to open a document's detail.
    return DOCUMENTNO;
  }

  /**
   * @param DOCUMENTNO The DOCUMENT_NO
   */
  public void setDOCUMENTNO( String DOCUMENTNO )
  {
    this.DOCUMENTNO = DOCUMENTNO;
  }

  /**
   * @return The ENTRYPERSON
   */
  public String getENTRYPERSON()
  {
    return ENTRYPERSON;
  }

  /**
   * @param ENTRYPERSON The ENTRY_PERSON
   */
  public void setENTRYPERSON( String ENTRYPERSON )
  {
    this.ENTRYPERSON = ENTRYPERSON;
  }

  /**
   * @return The EVENTTYPE
   */
  public String getEVENTTYPE()
  {
    return EVENTTYPE;
  }

  /**
   * @param EVENTTYPE The EVENT_TYPE
   */
  public void setEVENTTYPE( String EVENTTYPE )
  {
    this.EVENTTYPE = EVENTTYPE;
  }

  /**
   * @return The LABEL
   */
  public String getLABEL()
  {
    return LABEL;
  }

  /**
   * @param LABEL The LABEL
   */
  public void setLABEL( String LABEL )
  {
    this.LABEL = LABEL;
  }

  /**
   * @return The PLAID
   */
  public Integer getPLAID()
  {
    return PLAID;
  }

  /**
   * @param PLAID The PLA_ID
   */
  public void setPLAID( Integer PLAID )
  {
    this.PLAID = PLAID;
  }

  /**
   * @return The PLANNAME
   */
  public String getPLANNAME()
  {
    return PLANNAME;
  }

  /**
   * @param PLANNAME The PLAN_NAME
   */
  public void setPLANNAME( String PLANNAME )
  {
    this.PLANNAME = PLANNAME;
  }

  /**
   * @return The PLANTYPE
   */
  public String getPLANTYPE()
  {
    return PLANTYPE;
  }

  /**
   * @param PLANTYPE The PLAN_TYPE
   */
  public void setPLANTYPE( String PLANTYPE )
  {
    this.PLANTYPE = PLANTYPE;
  }

  /**
   * @return The PREPAREDUNIT
   */
  public String getPREPAREDUNIT()
  {
    return PREPAREDUNIT;
  }

  /**
   * @param PREPAREDUNIT The PREPARED_UNIT
   */
  public void setPREPAREDUNIT( String PREPAREDUNIT )
  {
    this.PREPAREDUNIT = PREPAREDUNIT;
  }

  /**
   * @return The RELEASEDATE
   */
  public String getRELEASEDATE()
  {
    return RELEASEDATE;
  }

  /**
   * @param RELEASEDATE The RELEASE_DATE
   */
  public void setRELEASEDATE( String RELEASEDATE )
  {
    this.RELEASEDATE = RELEASEDATE;
  }

  /**
   * @return The RELEASEUNIT
   */
  public String getRELEASEUNIT()
  {
    return RELEASEUNIT;
  }

  /**
   * @param RELEASEUNIT The RELEASE_UNIT
   */
  public void setRELEASEUNIT( String RELEASEUNIT )
  {
    this.RELEASEUNIT = RELEASEUNIT;
  }

  /**
   * @return The SECURITYLEVEL
   */
  public Object getSECURITYLEVEL()
  {
    return SECURITYLEVEL;
  }

  /**
   * @param SECURITYLEVEL The SECURITY_LEVEL
   */
  public void setSECURITYLEVEL( Object SECURITYLEVEL )
  {
    this.SECURITYLEVEL = SECURITYLEVEL;
  }

  /**
   * @return The STATE
   */
  public String getSTATE()
  {
    return STATE;
  }

  /**
   * @param STATE The STATE
   */
  public void setSTATE( String STATE )
  {
    this.STATE = STATE;
  }

  /**
   * @return The UPDATEDATE
   */
  public String getUPDATEDATE()
  {
    return UPDATEDATE;
  }

  /**
   * @param UPDATEDATE The UPDATE_DATE
   */
  public void setUPDATEDATE( String UPDATEDATE )
  {
    this.UPDATEDATE = UPDATEDATE;
  }

  /**
   * @return The UPDATEUID
   */
  public Integer getUPDATEUID()
  {
    return UPDATEUID;
  }

  /**
   * @param UPDATEUID The UPDATE_UID
   */
  public void setUPDATEUID( Integer UPDATEUID )
  {
    this.UPDATEUID = UPDATEUID;
  }
}
